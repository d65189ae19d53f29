/*
 * Turns the phone into a remote for a board: onCreate loads the registration and saved entries
 * from the "dc" preferences and wires the buttons, and scans come back through onActivityResult
 * into barkoddegerlendir. A type 1 barcode registers isim and token. A type 2 barcode derives a
 * six-digit opening code and becomes sonqr, the prefix of every later command. All outgoing text
 * passes through tcpbaglan, which refuses to send until registration is done and prepends token
 * and isim before handing the message to messageSender. The fields kayitvarmi, isim, token and
 * sonqr are shared by all handlers, so a registration scan must come first and a type 2 scan
 * before commands carry a useful prefix.
 */
package com.taldazo.teffik.tahtakilit;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.vision.barcode.Barcode;

public class MainActivity extends AppCompatActivity {
    Button scanbtn,ayarbtn,kilitlebtn,kapatbtn,gonderbtn;
    TextView result,keygoster;
    Spinner spinner;
    EditText gidecektxt,klavye;
    /**
     * Position last picked in the spinner. In gonderbtn's switch, 1 to 9 choose a saved entry, and
     * 0 or any other value sends nothing from the saved list.
     */
    Integer spinner_i=0;
    /**
     * The *data fields are read from preferences only in onCreate, so their values stay fixed for
     * the life of this activity instance. isim and token are also loaded from preferences in
     * onCreate, but only when kayitvarmi is true, and both are set again by a registration scan.
     */
    String sonqr,token,isim,
            txttcdata,txtmebbissifredata,
            eokulkadidata,eokulsifredata,
            posta1data,posta2data,
            sifre1data,sifre2data,
            veri1data,veri2data,veri3data;
    final Context context = this;
    WifiManager modem = null;
    /**
     * Holds the digit for the character being looked up in barkoddegerlendir and is overwritten on
     * each of its six iterations.
     */
    String sonuc="";
    boolean kayitvarmi= false;
    boolean wifiacikmi = false;
    public static final int PERMISSION_REQUEST = 200;
    /**
     * Both the scan screen and Ayar are started with this same code, so onActivityResult cannot
     * tell them apart by code; it relies on resultCode, a non-null data and the "barcode" extra.
     */
    public final static int REQUEST_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        scanbtn = findViewById(R.id.scanbtn);
        ayarbtn = findViewById(R.id.ayarbtn);
        kilitlebtn = findViewById(R.id.kilitlebtn);
        kapatbtn = findViewById(R.id.kapatbtn);
        spinner = findViewById(R.id.spinner);
        gidecektxt = findViewById(R.id.gidecektxt);
        gonderbtn = findViewById(R.id.gonderbtn);
        klavye = findViewById(R.id.klavye);
        // The "*" sentinel is set before the TextWatcher is attached further down, so this initial
        // text never triggers a send.
        klavye.setText("*");
        keygoster = findViewById(R.id.keygoster);
        keygoster.setText("");
        result = findViewById(R.id.result);
        result.setText("");
        // WiFi is switched on at startup when it is fully disabled; the lock, shutdown and exit
        // paths switch it off again.
        modem = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (modem.getWifiState() == WifiManager.WIFI_STATE_DISABLED){
            modem.setWifiEnabled(true);
        }
        else if (modem.getWifiState() == WifiManager.WIFI_STATE_ENABLING){
            Toast.makeText(MainActivity.this, "Açık", Toast.LENGTH_SHORT).show();
        }

        // Every getString default is the empty string, so a missing key gives "" and the later
        // replace calls never meet null.
        SharedPreferences sharedPref = getSharedPreferences("dc",Context.MODE_PRIVATE);
        kayitvarmi = sharedPref.getBoolean("kayitvarmi",false);
        sonqr = sharedPref.getString("sonqr", "");
        txttcdata = sharedPref.getString("txttc", "");
        txtmebbissifredata = sharedPref.getString("txtmebbissifre", "");
        eokulkadidata = sharedPref.getString("eokulkadi", "");
        eokulsifredata = sharedPref.getString("eokulsifre", "");
        posta1data = sharedPref.getString("posta1", "");
        posta2data = sharedPref.getString("posta2", "");
        sifre1data = sharedPref.getString("sifre1", "");
        sifre2data = sharedPref.getString("sifre2", "");
        veri1data = sharedPref.getString("veri1", "");
        veri2data = sharedPref.getString("veri2", "");
        veri3data = sharedPref.getString("veri3", "");
        //Kayıt durumuna göre bilgi metnini göster.
        if (kayitvarmi == false) {
            result.setText("Henüz Kayıt İşlemi Yapılmamış.");
        } else if(kayitvarmi == true) {
            isim= sharedPref.getString("isim","");
            token= sharedPref.getString("token","");
            result.setText(isim+" kaydedilmiş.");
        } else {
            result.setText("Prefences okunamadı" + kayitvarmi);
        }
        /*
        Spinner ile seçilen veriyi editore önceki veriyi silip yeniden yazmak için.
         */
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapter, View v, int i, long lng) {
                // Clearing the text makes the next send press take the saved-entry branch for the
                // newly chosen position instead of sending typed text.
                gidecektxt.setText(null);
                spinner_i = i;
            }
            public void onNothingSelected(AdapterView<?> adapter) {}
        });

        /*
        Klavyeye yazılan her karakter tahtaya gönderilir; alan boşalırsa silme komutu gönderilir.
         */
        klavye.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (klavye.getText().toString().trim().equals("")) {
                    // setText here re-enters this listener, and the re-entry sees exactly "*" and
                    // does nothing, which is what stops the recursion.
                    tcpbaglan(sonqr+"*verigirtekil*"+"teffikakcasil");
                    klavye.setText("*");
                } else if (klavye.getText().toString().equals("*")) {
                } else {
                    // A typed "*" is replaced by "kurtarakca" because "*" is the field separator
                    // throughout the outgoing message.
                    tcpbaglan(sonqr+"*verigirtekil*" + klavye.getText().toString().substring(1,klavye.getText().toString().length()).replace("*","kurtarakca"));
                    klavye.setText("*");
                }
                // Moves the cursor past the sentinel so the next character lands after it and is
                // picked up by substring(1).
                klavye.setSelection(klavye.getText().length());

        }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        /*
        Seçilen kayıtlı veriyi ya da yazılan metni tahtaya gönder.
         */
        gonderbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View w) {
                // An empty or blank field sends the saved entry chosen in the spinner. Positions 1
                // and 2 send a "first:second;" pair, and 3 to 9 send a single value. Every value
                // has its "*" replaced, like typed text.
                if (gidecektxt.getText().toString().trim().equals("")) {
                    switch (spinner_i) {
                        case 1:
                            tcpbaglan(sonqr+"*verigir*"+txttcdata.replace("*","kurtarakca") + ":" + txtmebbissifredata.replace("*","kurtarakca") + ";");
                            break;
                        case 2:
                            tcpbaglan(sonqr+"*verigir*"+eokulkadidata.replace("*","kurtarakca") + ":" + eokulsifredata.replace("*","kurtarakca") + ";");
                            break;
                        case 3:
                            tcpbaglan(sonqr+"*verigir*"+posta1data.replace("*","kurtarakca"));
                            break;
                        case 4:
                            tcpbaglan(sonqr+"*verigir*"+posta2data.replace("*","kurtarakca"));
                            break;
                        case 5:
                            tcpbaglan(sonqr+"*verigir*"+sifre1data.replace("*","kurtarakca"));
                            break;
                        case 6:
                            tcpbaglan(sonqr+"*verigir*"+sifre2data.replace("*","kurtarakca"));
                            break;
                        case 7:
                            tcpbaglan(sonqr+"*verigir*"+veri1data.replace("*","kurtarakca"));
                            break;
                        case 8:
                            tcpbaglan(sonqr+"*verigir*"+veri2data.replace("*","kurtarakca"));
                            break;
                        case 9:
                            tcpbaglan(sonqr+"*verigir*"+veri3data.replace("*","kurtarakca"));
                            break;
                    }
                } else {
                    // Typed text goes out under "verigirtekil", while saved entries use "verigir".
                    // The toast below appears even when spinner_i matched no case and nothing was
                    // sent.
                    tcpbaglan(sonqr+"*verigirtekil*"+gidecektxt.getText().toString().replace("*","kurtarakca"));
                }
                Toast.makeText( getApplicationContext(),"Bilgi Gönderildi",Toast.LENGTH_LONG).show();
            }
        });
        /*
        camera permission kamera açılmıyor ise erişem izni vermek için
         */
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Camera access is requested at startup; this class does not handle the outcome of the
            // request.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST);
        }
        //scan activitye gönder
        scanbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ScanActivity.class);
                // The scan result comes back to onActivityResult, which evaluates it with
                // barkoddegerlendir.
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        //ayar sayfasına git.
        ayarbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View w) {
                Intent intent = new Intent(MainActivity.this, Ayar.class);
                // Ayar shares REQUEST_CODE with the scanner, so its result also passes through
                // onActivityResult.
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        //Kilit komutu gönder
        kilitlebtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View w)
            {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setTitle("M.A.K.S. Tahta Kilit Uygulaması");
                alertDialogBuilder
                        .setMessage("Tahta Kilitlensin mi?")
                        .setCancelable(false)
                        .setIcon(R.mipmap.ic_launcher_round)
                        .setPositiveButton("Evet", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog,int id)
                            {
                                // Sends the lock command and then blocks the UI thread for two
                                // seconds. Without the pause, WiFi would be switched off right
                                // after the message is handed to messageSender. The activity then
                                // finishes.
                                tcpbaglan(sonqr +"*kilitle*ok");
                                try { Thread.sleep(2000); } catch(Exception e) { }
                                modem = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                                if (modem.getWifiState() == WifiManager.WIFI_STATE_ENABLED){
                                    modem.setWifiEnabled(false);
                                }
                                else if (modem.getWifiState() == WifiManager.WIFI_STATE_DISABLED){
                                    Toast.makeText(MainActivity.this, "Zaten Kapalı", Toast.LENGTH_SHORT).show();
                                }
                                finish();
                            }
                        })
                        .setNegativeButton("İptal", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();

                alertDialog.show();
            }
        });
        //kapatma komutu gönder.
        kapatbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View w)
            {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setTitle("M.A.K.S. Tahta Kilit Uygulaması");
                alertDialogBuilder
                        .setMessage("Tahta Tamamen kapatılsın mı?")
                        .setCancelable(false)
                        .setIcon(R.mipmap.ic_launcher_round)
                        .setPositiveButton("Evet", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog,int id)
                            {
                                // Same sequence as the lock button but with the "kapat" command:
                                // send, wait two seconds, turn WiFi off, finish.
                                tcpbaglan(sonqr +"*kapat*ok");
                                try { Thread.sleep(2000); } catch(Exception e) { }
                                modem = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                                if (modem.getWifiState() == WifiManager.WIFI_STATE_ENABLED){
                                    modem.setWifiEnabled(false);
                                }
                                else if (modem.getWifiState() == WifiManager.WIFI_STATE_DISABLED){
                                    Toast.makeText(MainActivity.this, "Zaten Kapalı", Toast.LENGTH_SHORT).show();
                                }
                                finish();
                            }
                        })
                        .setNegativeButton("İptal", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();

                alertDialog.show();
            }
        });

    }
    /*
    çıkış tuşu ile uygulamadan çıkmaya çalışıldığı zaman onay sorup wifi yi kapatıyor
     */
    @Override
    public void onBackPressed() {
        // Exiting first asks for confirmation, then turns WiFi off and returns RESULT_OK with an
        // "EXIT" extra to whatever started this activity. "No" just closes the dialog.
        new AlertDialog.Builder(this)

                .setTitle("Uygulamadan Çıkılacak?")
                .setMessage("Çıkmak İstediğinizden Emin Misiniz?")
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        modem = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        if (modem.getWifiState() == WifiManager.WIFI_STATE_ENABLED){
                            modem.setWifiEnabled(false);
                        }
                        else if (modem.getWifiState() == WifiManager.WIFI_STATE_DISABLED){
                            Toast.makeText(MainActivity.this, "Zaten Kapalı", Toast.LENGTH_SHORT).show();
                        }
                        setResult(RESULT_OK , new Intent().putExtra("EXIT", true));
                        finish();
                    }
                }).create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that is OK and has data is treated as a scan. The text update and the
        // evaluation are posted to the result view so they run on its UI thread.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            final Barcode barcode = data.getParcelableExtra("barcode");
            result.post(new Runnable() {
                @Override
                public void run() {
                    result.setText(barcode.displayValue);
                    barkoddegerlendir(barcode.displayValue);
                }
            });
        }
    }

    /**
     * Splits on "*", written as a character class because "*" alone is a regex quantifier. A
     * barcode needs at least three fields, and its first field must be 1 to 9 digits, for example
     * "1*name*tok". Nine digits at most always fit in an int, so the parseInt calls below cannot
     * overflow.
     */
    private void barkoddegerlendir(String barkodsonuc) {
        String adi[] = barkodsonuc.split("[*]");
        if (adi.length < 3 || !adi[0].trim().matches("\\d{1,9}")) {
            result.setText(" geçerli bir barkod değil.1");
        } else {
            SharedPreferences sharedPref = getSharedPreferences("dc",Context.MODE_PRIVATE);
            // Before registration, only type 1 is accepted: fields two and three become isim and
            // token in both preferences and memory. commit writes synchronously; apply queues the
            // same edits again.
            if (kayitvarmi == false) {
                /*
                Kayıt barkodu: isim ve token telefona kaydedilir.
                 */
                if (Integer.parseInt(adi[0].trim())  == 1) {
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putBoolean("kayitvarmi",true);
                    kayitvarmi =true;
                    editor.putString("isim", adi[1]);
                    isim= adi[1];
                    editor.putString("token", adi[2]);
                    editor.commit();
                    editor.apply();
                    token= adi[2];
                    result.setText(adi[1]+" Telefona Kaydedildi.");
                } else {
                    result.setText(" geçerli bir barkod değil." );
                }
            } else if(kayitvarmi == true) {
                // Once registered, only type 2 is accepted; a new type 1 barcode is rejected, so
                // isim and token cannot change this way.
                if (Integer.parseInt(adi[0].trim())  == 2) {
                    // The third field plus an appended "0" gives six digit positions to read, so
                    // the field must have at least five characters and the first six must be
                    // digits, or parsing throws.
                    String cevirikey = adi[2];
                    cevirikey += "0";
                    int kar = 0;
                    String keyboardsifre = "";
                    // Positions 0 to 4 take the product of a digit and its right neighbour, and
                    // position 5 squares its own digit. A product of 0 is replaced by the digit
                    // itself, and a product above 12 by its last digit. For "34120" the indices
                    // are 12, 4, 2, 2, 0 and 0. For 7 and 8, 56 becomes 6. Each index is therefore
                    // 0 to 12, so token needs at least 13 characters.
                    for (int i = 0; i<6;i++){
                        int k=Integer.parseInt(cevirikey.substring(i,i+1));
                        if (i!=5){
                            kar =k*Integer.parseInt(cevirikey.substring(i+1,i+2));
                        } else {
                            kar=k*Integer.parseInt(cevirikey.substring(i,i+1));
                        }
                        String sifre;
                        if (kar == 0) {
                            kar=k;
                        } else if (kar>12) {
                            sifre = String.valueOf(kar);
                            kar=Integer.parseInt(sifre.substring(sifre.length() - 1));
                        }
                        // sifre is reused here to hold the token character at the derived index,
                        // which the fixed table below turns into one digit; any character not
                        // listed falls to the default "5".
                        sifre= token.substring(kar,kar+1);
                        switch (sifre) {
                            case "A":
                                sonuc = "2";
                                break;
                            case "B":
                                sonuc = "2";
                                break;
                            case "C":
                                sonuc = "3";
                                break;
                            case "Ç":
                                sonuc = "0";
                                break;
                            case "D":
                                sonuc = "5";
                                break;
                            case "E":
                                sonuc = "8";
                                break;
                            case "F":
                                sonuc = "1";
                                break;
                            case "G":
                                sonuc = "0";
                                break;
                            case "Ğ":
                                sonuc = "2";
                                break;
                            case "H":
                                sonuc = "1";
                                break;
                            case "I":
                                sonuc = "1";
                                break;
                            case "İ":
                                sonuc = "6";
                                break;
                            case "J":
                                sonuc = "0";
                                break;
                            case "K":
                                sonuc = "8";
                                break;
                            case "L":
                                sonuc = "2";
                                break;
                            case "M":
                                sonuc = "6";
                                break;
                            case "N":
                                sonuc = "4";
                                break;
                            case "O":
                                sonuc = "8";
                                break;
                            case "Ö":
                                sonuc = "3";
                                break;
                            case "P":
                                sonuc = "5";
                                break;
                            case "R":
                                sonuc = "0";
                                break;
                            case "S":
                                sonuc = "4";
                                break;
                            case "Ş":
                                sonuc = "9";
                                break;
                            case "T":
                                sonuc = "2";
                                break;
                            case "U":
                                sonuc = "9";
                                break;
                            case "Ü":
                                sonuc = "5";
                                break;
                            case "V":
                                sonuc = "9";
                                break;
                            case "Y":
                                sonuc = "7";
                                break;
                            case "Z":
                                sonuc = "1";
                                break;
                            case "X":
                                sonuc = "7";
                                break;
                            case "W":
                                sonuc = "9";
                                break;
                            case "Q":
                                sonuc = "3";
                                break;
                            case "a":
                                sonuc = "5";
                                break;
                            case "b":
                                sonuc = "6";
                                break;
                            case "c":
                                sonuc = "6";
                                break;
                            case "ç":
                                sonuc = "3";
                                break;
                            case "d":
                                sonuc = "2";
                                break;
                            case "e":
                                sonuc = "7";
                                break;
                            case "f":
                                sonuc = "4";
                                break;
                            case "g":
                                sonuc = "6";
                                break;
                            case "ğ":
                                sonuc = "7";
                                break;
                            case "h":
                                sonuc = "8";
                                break;
                            case "ı":
                                sonuc = "6";
                                break;
                            case "i":
                                sonuc = "5";
                                break;
                            case "j":
                                sonuc = "6";
                                break;
                            case "k":
                                sonuc = "8";
                                break;
                            case "l":
                                sonuc = "9";
                                break;
                            case "m":
                                sonuc = "5";
                                break;
                            case "n":
                                sonuc = "0";
                                break;
                            case "o":
                                sonuc = "4";
                                break;
                            case "ö":
                                sonuc = "6";
                                break;
                            case "p":
                                sonuc = "4";
                                break;
                            case "r":
                                sonuc = "4";
                                break;
                            case "s":
                                sonuc = "8";
                                break;
                            case "ş":
                                sonuc = "5";
                                break;
                            case "t":
                                sonuc = "1";
                                break;
                            case "u":
                                sonuc = "1";
                                break;
                            case "ü":
                                sonuc = "8";
                                break;
                            case "v":
                                sonuc = "8";
                                break;
                            case "y":
                                sonuc = "2";
                                break;
                            case "z":
                                sonuc = "7";
                                break;
                            case "x":
                                sonuc = "7";
                                break;
                            case "w":
                                sonuc = "5";
                                break;
                            case "q":
                                sonuc = "3";
                                break;
                            case "-":
                                sonuc = "1";
                                break;
                            case "/":
                                sonuc = "6";
                                break;
                            case "+":
                                sonuc = "9";
                                break;
                            case "*":
                                sonuc = "4";
                                break;
                            case "=":
                                sonuc = "9";
                                break;
                            default:
                                sonuc = "5";
                                break;
                        }
                        // One digit is appended per position, so the loop builds a six-digit code
                        // that is shown in keygoster.
                        keyboardsifre=keyboardsifre+sonuc;

                    }
                    keygoster.setText("Açılış Kodu:  " + keyboardsifre );
                    SharedPreferences.Editor editor2 = sharedPref.edit();
                    // The whole type 2 barcode is stored as sonqr before the acknowledgement is
                    // sent, so every later command from the buttons and the keyboard starts with
                    // this barcode text.
                    editor2.putString("sonqr", barkodsonuc);
                    sonqr= barkodsonuc;
                    editor2.commit();
                    editor2.apply();
                    tcpbaglan(barkodsonuc +"*ok*ok");
                } else {
                    result.setText(" geçerli bir barkod değil.");
                }

            }
        }
    }
    /**
     * Every outgoing command passes through here. Nothing is sent while unregistered, which also
     * keeps a null token and isim out of the message.
     */
    private void tcpbaglan(String txtGonder){
        if (kayitvarmi == false) {
            result.setText("Henüz Kayıt İşlemi Yapılmamış.");
            return;
        }
        result.setText(" tcp blogu çalıştı.");
        messageSender messageSender = new messageSender();
        // The final text is token*isim*txtGonder. Because sonqr itself contains "*", a lock
        // command reads token*isim*<fields of the barcode>*kilitle*ok. The status text set just
        // above is replaced on the next line.
        messageSender.execute(token +"*"+ isim +"*"+ txtGonder);
        result.setText("Açılması İçin Tahtaya Kod Gönderildi. Açılmaz ise Lütfen Tekrar Deneyiniz.");
    }
}
