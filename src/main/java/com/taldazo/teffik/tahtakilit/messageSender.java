/*
 * Runs off the UI thread, takes one '*'-separated string, turns its fourth field into a host
 * address by letter substitution, connects over TCP to that host on port 3342 and writes a new
 * '*'-joined message built from fields 0, 1, 4, 5 and 6. An IOException is printed and swallowed,
 * so the caller gets no signal of success or failure.
 */
package com.taldazo.teffik.tahtakilit;

import android.os.AsyncTask;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;

public class messageSender extends AsyncTask <String, Void, Void> {

    Socket s;
    DataOutputStream dos;
    PrintWriter pw;

    @Override
    protected Void doInBackground(String... messages) {
        // Only the first argument is used; extra strings passed to execute are ignored.
        String message = messages[0];
        try {
            // Limit -1 keeps trailing empty fields, so indexes up to 6 exist whenever the input
            // has six separators; fewer fields make the array access throw outside the IOException
            // handler.
            String[] adi = message.split("[*]", -1);
            // field 3 holds the host address with letters standing in for dots and digits
            String ipencode = adi[3].replace("l", ".");
            // Each replacement works on the previous result, and since the inserted characters are
            // dots and digits that no later pattern matches, the order does not change the
            // outcome.
            ipencode = ipencode.replace("r", "0");
            ipencode = ipencode.replace("T", "1");
            ipencode = ipencode.replace("K", "2");
            ipencode = ipencode.replace("n", "3");
            ipencode = ipencode.replace("m", "4");
            ipencode = ipencode.replace("s", "5");
            ipencode = ipencode.replace("f", "6");
            ipencode = ipencode.replace("c", "7");
            ipencode = ipencode.replace("k", "8");
            ipencode = ipencode.replace("F", "9");
            s = new Socket(ipencode, 3342);
            pw = new PrintWriter(s.getOutputStream());
            // Fields 2 and 3 are dropped from what is sent.
            pw.write(adi[0]+"*"+adi[1]+"*"+adi[4]+"*"+adi[5]+"*"+adi[6]);
            pw.flush();
            pw.close();
            s.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
