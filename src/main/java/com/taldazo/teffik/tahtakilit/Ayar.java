/*
 * Loads eleven text values from the private "dc" preferences file into matching input fields when
 * the screen is created, and writes them back under the same keys when button2 is tapped, then
 * starts MainActivity for a result with REQUEST_CODE. The tanimsil button asks for confirmation in
 * a dialog and, on "Evet", sets the "kayitvarmi" flag to false in the same file while leaving the
 * stored strings in place. Each field's preference key matches its view name, so the load list in
 * onCreate and the save list in the button2 listener must be changed together to stay symmetric.
 */
package com.taldazo.teffik.tahtakilit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class Ayar extends AppCompatActivity {
    Button button2;
    Button tanimsil;
    EditText txttc;
    EditText txtmebbissifre;
    String txttcdata;
    String txtmebbissifredata;
    EditText eokulkadi;
    String eokulkadidata;
    EditText eokulsifre;
    String eokulsifredata;
    EditText posta1;
    String posta1data;
    EditText posta2;
    String posta2data;
    EditText sifre1;
    String sifre1data;
    EditText sifre2;
    String sifre2data;
    EditText veri1;
    String veri1data;
    EditText veri2;
    String veri2data;
    EditText veri3;
    String veri3data;



    /**
     * Kept so the anonymous click listener can hand the activity to the dialog builder as its
     * Context, since inside the listener "this" is the listener object.
     */
    final Context context = this;
    public static final int REQUEST_CODE = 100;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ayar);

        button2= findViewById(R.id.button2);
        tanimsil= findViewById(R.id.tanimsil);
        // A missing key reads as the empty string, so on first launch every field starts blank
        // rather than null.
        SharedPreferences sharedPref = getSharedPreferences("dc", Context.MODE_PRIVATE);
        txttcdata=sharedPref.getString("txttc","");
        txttc= findViewById(R.id.txttc);

        txttc.setText(txttcdata);


        txtmebbissifredata=sharedPref.getString("txtmebbissifre","");
        txtmebbissifre= findViewById(R.id.txtmebbissifre);
        txtmebbissifre.setText(txtmebbissifredata);

        eokulkadidata=sharedPref.getString("eokulkadi","");
        eokulkadi= findViewById(R.id.eokulkadi);
        eokulkadi.setText(eokulkadidata);

        eokulsifredata=sharedPref.getString("eokulsifre","");
        eokulsifre= findViewById(R.id.eokulsifre);
        eokulsifre.setText(eokulsifredata);

        posta1data=sharedPref.getString("posta1","");
        posta1= findViewById(R.id.posta1);
        posta1.setText(posta1data);

        posta2data=sharedPref.getString("posta2","");
        posta2= findViewById(R.id.posta2);
        posta2.setText(posta2data);

        sifre1data=sharedPref.getString("sifre1","");
        sifre1= findViewById(R.id.sifre1);
        sifre1.setText(sifre1data);

        sifre2data=sharedPref.getString("sifre2","");
        sifre2= findViewById(R.id.sifre2);
        sifre2.setText(sifre2data);

        veri1data=sharedPref.getString("veri1","");
        veri1= findViewById(R.id.veri1);
        veri1.setText(veri1data);

        veri2data=sharedPref.getString("veri2","");
        veri2= findViewById(R.id.veri2);
        veri2.setText(veri2data);

        veri3data=sharedPref.getString("veri3","");
        veri3= findViewById(R.id.veri3);
        veri3.setText(veri3data);

        // Same file name and mode as sharedPref, so both handles reach the same stored data; this
        // one is final so the anonymous listeners can capture it.
        final SharedPreferences sharedPref2 = getSharedPreferences("dc", Context.MODE_PRIVATE);

        tanimsil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        context);
                alertDialogBuilder.setTitle("M.A.K.S. Tahta Kilit Uygulaması");
                alertDialogBuilder
                        .setMessage("Kayıtlı kullanıcı silinsin mi? silinirse uygulamadan çıktıktan sonra tekrar kayıt yaptırmadan tahtaları açamazsınız.")
                        .setCancelable(false)
                        .setIcon(R.mipmap.ic_launcher_round)
                        .setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Only the registration flag is cleared; the saved strings stay,
                                // so reopening this screen still shows them.
                                SharedPreferences.Editor editor = sharedPref2.edit();
                                editor.putBoolean("kayitvarmi", false);
                                // commit writes synchronously and its boolean result is not
                                // checked; apply then queues the same edit again.
                                editor.commit();
                                editor.apply();

                            }
                        })
                        .setNegativeButton("İptal",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                               dialog.dismiss();
                            }
                        });

                AlertDialog alertDialog = alertDialogBuilder.create();

                alertDialog.show();

            }
        });
            // Every field is read as it stands and overwrites its key, so clearing a field and
            // saving stores "" for it.
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    SharedPreferences.Editor editor = sharedPref2.edit();
                    // String.valueOf turns the field's Editable into plain text before storing.
                    editor.putString("txttc", String.valueOf(txttc.getText()));
                    editor.putString("txtmebbissifre", String.valueOf(txtmebbissifre.getText()));
                    editor.putString("eokulkadi", String.valueOf(eokulkadi.getText()));
                    editor.putString("eokulsifre", String.valueOf(eokulsifre.getText()));
                    editor.putString("posta1", String.valueOf(posta1.getText()));
                    editor.putString("posta2", String.valueOf(posta2.getText()));
                    editor.putString("sifre1", String.valueOf(sifre1.getText()));
                    editor.putString("sifre2", String.valueOf(sifre2.getText()));
                    editor.putString("veri1", String.valueOf(veri1.getText()));
                    editor.putString("veri2", String.valueOf(veri2.getText()));
                    editor.putString("veri3", String.valueOf(veri3.getText()));
                    editor.commit();
                    editor.apply();

                    // The committed write has finished before MainActivity is started.
                    Intent intent = new Intent(Ayar.this, MainActivity.class);
                    startActivityForResult(intent, REQUEST_CODE);

                }

            });



    }
}
