/*
 * Stand-in for the board's lock program, a TCP server on the classroom board that can't be had
 * here: it listens on port 3342 and prints each message it receives, one per connection.
 * Run it with: java stubs/KilitProgrami.java
 */
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class KilitProgrami {
    public static void main(String[] args) throws Exception {
        try (ServerSocket tahta = new ServerSocket(3342)) {
            while (true) {
                try (Socket baglanti = tahta.accept()) {
                    System.out.println(new String(baglanti.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        }
    }
}
