/*
 * Robolectric tests that drive MainActivity, ScanActivity and Ayar through their buttons, dialogs
 * and camera. They check the screen text, the "dc" shared preferences, the Wi-Fi state and the
 * messages sent to the board. The tahta helper listens on local port 3342 before a step runs and
 * returns what one connection sends, so each board message is asserted whole. Scans go through
 * tara, which clicks the scan button and builds ScanActivity from the recorded intent. It then
 * fires the surface callbacks so the camera reads the picture named by camera.image, and hands a
 * finished scan's result back to MainActivity. Preferences are seeded before building the screens
 * that display them.
 */
package com.taldazo.teffik.tahtakilit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.wifi.WifiManager;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class UygulamaTest {
    /**
     * Contains non-ASCII letters, so the UTF-8 decoding of board messages is exercised.
     */
    private static final String TOKEN = "ABCÇDEFGĞHIİJKL";
    /**
     * Prefix that every board message must start with: token, name and the last field (12345) of
     * the sonqr value that acikTahta stores, each followed by '*'. For example, locking arrives as
     * TAHTA + "kilitle*ok".
     */
    private static final String TAHTA = TOKEN + "*Ayşe*12345*";
    /**
     * The app's own "dc" preferences, seeded directly before screens are built and read back to
     * check what the app saved.
     */
    private final SharedPreferences dc = RuntimeEnvironment.getApplication().getSharedPreferences("dc", Context.MODE_PRIVATE);
    /**
     * Robolectric keeps the enabled flag, so tests can see the app turn Wi-Fi on at startup and
     * off on exit.
     */
    private final WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);

    /**
     * A step that may throw, run while the board socket is already listening.
     */
    private interface Adim {
        void run() throws Exception;
    }

    /** The board: the message that one connection to 127.0.0.1:3342 brings while the step runs. */
    private static String tahta(Adim adim) throws Exception {
        // The socket is bound before the step runs, so a connection made during the step waits in
        // the backlog of one until accept. A step that never connects makes accept fail with
        // SocketTimeoutException after ten seconds.
        try (ServerSocket tahta = new ServerSocket(3342, 1, InetAddress.getByName("127.0.0.1"))) {
            tahta.setSoTimeout(10000);
            adim.run();
            try (Socket baglanti = tahta.accept()) {
                baglanti.setSoTimeout(10000);
                // readAllBytes returns only when the app closes its end, so each message must come
                // on its own connection, which the app then closes.
                return new String(baglanti.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            }
        }
    }

    private static MainActivity anaEkran() {
        // setup() drives the screen through create, start and resume, so its startup work has run
        // before this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A registered phone whose last scan unlocked the board at 127.0.0.1. */
    private MainActivity acikTahta() {
        // sonqr holds the last opening barcode; its last field, 12345, is the number TAHTA
        // expects.
        dc.edit().putBoolean("kayitvarmi", true).putString("isim", "Ayşe").putString("token", TOKEN)
                .putString("sonqr", "2*TKclrlrlT*12345").commit();
        return anaEkran();
    }

    /** The scan screen shows the camera a picture; as the host does, a finished screen's result goes back. */
    private static ScanActivity tara(MainActivity main, String resim) {
        main.findViewById(R.id.scanbtn).performClick();
        // The scan screen must be started for a result with request code 100, which is the request
        // receiveResult answers below.
        ShadowActivity.IntentForResult istek = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), istek.intent.getComponent().getClassName());
        assertEquals(100, istek.requestCode);
        // Must be set before the callbacks fire, because the camera reads the property when start
        // runs in surfaceCreated.
        System.setProperty("camera.image", resim);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, istek.intent).setup().get();
        // Robolectric creates no real surface, so the callbacks are fired by hand. This is what
        // starts the camera and the scan.
        ShadowSurfaceView.FakeSurfaceHolder yuzey = shadowOf((SurfaceView) scan.findViewById(R.id.cameraView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : yuzey.getCallbacks()) {
            callback.surfaceCreated(yuzey);
        }
        // A picture with a QR code makes the screen finish during surfaceCreated. A picture
        // without one leaves it open and returns nothing.
        if (scan.isFinishing()) {
            // Robolectric does not deliver results on its own. This passes the code and intent to
            // MainActivity, and idling runs anything it posted to the main thread.
            shadowOf(main).receiveResult(istek.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
            shadowOf(getMainLooper()).idle();
        }
        return scan;
    }

    private static String resim(String ad) {
        // Resolves a picture in the test resources to a file path the camera can open.
        return UygulamaTest.class.getResource("/" + ad).getPath();
    }

    private static String metin(Activity ekran, int id) {
        return ((TextView) ekran.findViewById(id)).getText().toString();
    }

    /**
     * hangisi is a DialogInterface button constant for the latest AlertDialog. Idling runs what
     * the click posted.
     */
    private static void dugme(int hangisi) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(hangisi).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * veri is a spinner position. The selection's listener runs on the main looper, so the test
     * idles it before clicking send.
     */
    private static void gonder(MainActivity main, int veri) {
        ((Spinner) main.findViewById(R.id.spinner)).setSelection(veri);
        shadowOf(getMainLooper()).idle();
        main.findViewById(R.id.gonderbtn).performClick();
    }

    private static Ayar ayarlar(MainActivity main) {
        // Ayar is opened with a plain startActivity, so it is built from the next started intent.
        main.findViewById(R.id.ayarbtn).performClick();
        return Robolectric.buildActivity(Ayar.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void acilisEkraniKayitDurumunuGosterirWifiAcarKameraIzniIster() {
        // Wi-Fi is turned off first, so the next assertion proves that MainActivity turns it on.
        wifi.setWifiEnabled(false);
        MainActivity main = anaEkran();
        assertEquals("Henüz Kayıt İşlemi Yapılmamış.", metin(main, R.id.result));
        assertTrue(wifi.isWifiEnabled());
        assertEquals(android.Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("Ayşe kaydedilmiş.", metin(acikTahta(), R.id.result));
    }

    @Test
    public void taranKayitBarkoduTelefonuKaydeder() {
        MainActivity main = anaEkran();
        // The launcher icon has no QR code, so the scan screen stays open and nothing is saved.
        assertFalse(tara(main, "src/main/res/mipmap/ic_launcher_round.png").isFinishing());
        assertTrue(tara(main, resim("kayit.png")).isFinishing());
        assertEquals("Ayşe Telefona Kaydedildi.", metin(main, R.id.result));
        assertTrue(dc.getBoolean("kayitvarmi", false));
        assertEquals("Ayşe", dc.getString("isim", null));
        assertEquals(TOKEN, dc.getString("token", null));
    }

    @Test
    public void acilisBarkoduKoduGosterirVeTahtayaBildirir() throws Exception {
        MainActivity main = anaEkran();
        tara(main, resim("kayit.png"));
        // The opening barcode is accepted only after registration. The board receives the prefix
        // plus ok*ok, the code is shown, and the barcode is kept as sonqr.
        assertEquals(TAHTA + "ok*ok", tahta(() -> tara(main, resim("acilis.png"))));
        assertEquals("Açılış Kodu:  310282", metin(main, R.id.keygoster));
        assertEquals("2*TKclrlrlT*12345", dc.getString("sonqr", null));
    }

    @Test
    public void gecersizBarkodReddedilir() {
        MainActivity main = anaEkran();
        // Before registration, a picture without stars and a short one both give the message
        // ending in 1. Even acilis.png, accepted once registered, gives the plain message, and
        // nothing is stored.
        tara(main, resim("yildizsiz.png"));
        assertEquals(" geçerli bir barkod değil.1", metin(main, R.id.result));
        tara(main, resim("kisa.png"));
        assertEquals(" geçerli bir barkod değil.1", metin(main, R.id.result));
        tara(main, resim("acilis.png"));
        assertEquals(" geçerli bir barkod değil.", metin(main, R.id.result));
        assertFalse(dc.getBoolean("kayitvarmi", false));
        assertFalse(dc.contains("sonqr"));
        // Once a phone is registered, a second registration barcode is rejected and the stored
        // name stays.
        dc.edit().putBoolean("kayitvarmi", true).putString("isim", "Ali").commit();
        MainActivity kayitli = anaEkran();
        tara(kayitli, resim("kayit.png"));
        assertEquals(" geçerli bir barkod değil.", metin(kayitli, R.id.result));
        assertEquals("Ali", dc.getString("isim", null));
    }

    @Test
    public void seciliKayitliVeriGonderilir() throws Exception {
        dc.edit().putString("txttc", "12345678901").putString("txtmebbissifre", "gizli*1").putString("veri3", "sınıf").commit();
        MainActivity main = acikTahta();
        // Position 1 sends the TC number and the password joined by ':' and ended by ';'. The
        // password's '*' arrives as kurtarakca, so gizli*1 becomes gizlikurtarakca1.
        assertEquals(TAHTA + "verigir*12345678901:gizlikurtarakca1;", tahta(() -> gonder(main, 1)));
        assertEquals(TAHTA + "verigir*sınıf", tahta(() -> gonder(main, 9)));
        // Position 4 sends nothing seeded here, so the payload after verigir* is empty.
        assertEquals(TAHTA + "verigir*", tahta(() -> gonder(main, 4)));
    }

    @Test
    public void yazilanMetinGonderilir() throws Exception {
        MainActivity main = acikTahta();
        ((EditText) main.findViewById(R.id.gidecektxt)).setText("a*b");
        // Typed text goes out with verigirtekil, with '*' replaced the same way: a*b arrives as
        // akurtarakcab.
        assertEquals(TAHTA + "verigirtekil*akurtarakcab", tahta(() -> main.findViewById(R.id.gonderbtn).performClick()));
    }

    @Test
    public void canliKlavyeHerKarakteriVeSilmeyiGonderir() throws Exception {
        EditText klavye = acikTahta().findViewById(R.id.klavye);
        // Each typed character is sent at once, and the field is left holding a single '*'.
        // Clearing the field sends teffikakcasil instead.
        assertEquals(TAHTA + "verigirtekil*x", tahta(() -> klavye.append("x")));
        assertEquals("*", klavye.getText().toString());
        assertEquals(TAHTA + "verigirtekil*teffikakcasil", tahta(() -> klavye.setText("")));
    }

    @Test
    public void tahtaKilitlenirIptalHicbirSeyYapmaz() throws Exception {
        MainActivity main = acikTahta();
        main.findViewById(R.id.kilitlebtn).performClick();
        // Cancel leaves Wi-Fi on and the screen open. Only the positive button sends kilitle*ok,
        // turns Wi-Fi off and finishes.
        dugme(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(wifi.isWifiEnabled());
        assertFalse(main.isFinishing());
        main.findViewById(R.id.kilitlebtn).performClick();
        assertEquals(TAHTA + "kilitle*ok", tahta(() -> dugme(DialogInterface.BUTTON_POSITIVE)));
        assertFalse(wifi.isWifiEnabled());
        assertTrue(main.isFinishing());
    }

    @Test
    public void tahtaKapatilir() throws Exception {
        MainActivity main = acikTahta();
        main.findViewById(R.id.kapatbtn).performClick();
        // Shutting down follows the same confirm path, with kapat*ok as the message.
        assertEquals(TAHTA + "kapat*ok", tahta(() -> dugme(DialogInterface.BUTTON_POSITIVE)));
        assertFalse(wifi.isWifiEnabled());
        assertTrue(main.isFinishing());
    }

    @Test
    public void geriTusuOnaylaninceCikar() {
        MainActivity main = acikTahta();
        main.onBackPressed();
        // Confirming the back dialog returns RESULT_OK with EXIT set to true, and turns Wi-Fi off.
        dugme(DialogInterface.BUTTON_POSITIVE);
        assertFalse(wifi.isWifiEnabled());
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
        assertTrue(shadowOf(main).getResultIntent().getBooleanExtra("EXIT", false));
        assertTrue(main.isFinishing());
    }

    @Test
    public void ayarlarGosterilirKaydedilirVeGonderilir() throws Exception {
        // Ayar's view ids match these preference keys, which the getIdentifier lookup below relies
        // on.
        String[] alanlar = {"txttc", "txtmebbissifre", "eokulkadi", "eokulsifre", "posta1", "posta2", "sifre1", "sifre2", "veri1", "veri2", "veri3"};
        SharedPreferences.Editor editor = dc.edit();
        for (String alan : alanlar) {
            editor.putString(alan, alan + " değeri");
        }
        editor.commit();
        Ayar ayar = ayarlar(acikTahta());
        for (String alan : alanlar) {
            assertEquals(alan + " değeri", metin(ayar, ayar.getResources().getIdentifier(alan, "id", ayar.getPackageName())));
        }
        ((EditText) ayar.findViewById(R.id.posta1)).setText("ogretmen@okul.k12.tr");
        // button2 saves the edited field, keeps the untouched ones and starts MainActivity again.
        ayar.findViewById(R.id.button2).performClick();
        assertEquals("ogretmen@okul.k12.tr", dc.getString("posta1", null));
        assertEquals("veri3 değeri", dc.getString("veri3", null));
        // The app must disallow backup, since these preferences hold passwords.
        assertEquals(0, ayar.getApplicationInfo().flags & ApplicationInfo.FLAG_ALLOW_BACKUP);
        Intent acilan = shadowOf(ayar).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, acilan).setup().get();
        // The new posta1 value reaches the board through spinner position 3.
        assertEquals(TAHTA + "verigir*ogretmen@okul.k12.tr", tahta(() -> gonder(main, 3)));
    }

    @Test
    public void kayitSilininceAnaEkranKayitYokGosterir() {
        Ayar ayar = ayarlar(acikTahta());
        // Deleting the registration asks for confirmation. Confirming clears kayitvarmi, so a
        // fresh main screen shows the unregistered text.
        ayar.findViewById(R.id.tanimsil).performClick();
        dugme(DialogInterface.BUTTON_POSITIVE);
        assertFalse(dc.getBoolean("kayitvarmi", true));
        assertEquals("Henüz Kayıt İşlemi Yapılmamış.", metin(anaEkran(), R.id.result));
    }
}
