// Backend stand-in: plays the app's fixed https hosts (its own API hosts, Google Maps web services, Stripe) on 127.0.0.1:443.
package standin;

import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.Executors;

/** Args: data.json server.p12 storepass. Routes by path; the host is not looked at. */
public class BackendServer {
    static final String API = "/webservices/1.0.6/index.php/";
    static byte[] png;

    public static void main(String[] a) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Store store = new Store(Paths.get(a[0]));
        Maps maps = new Maps(store);
        Stripe stripe = new Stripe(store);
        char[] pw = a[2].toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(a[1]))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 64);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.createContext("/", ex -> {
            Reply r;
            try {
                Req q = new Req(ex);
                synchronized (store) {
                    r = route(q, store, maps, stripe);
                }
            } catch (Exception e) {
                e.printStackTrace();
                r = Reply.fail(500, "Server error: " + e);
            }
            ex.getResponseHeaders().set("Content-Type", r.type);
            ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(r.body);
            }
        });
        server.start();
        System.out.println("standin: listening");
    }

    static Reply route(Req q, Store store, Maps maps, Stripe stripe) throws IOException {
        String p = q.path;
        if (p.startsWith(API)) return store.api(q, p.substring(API.length()));
        if (p.startsWith("/maps/api/")) return maps.handle(q, p.substring(10));
        if (p.startsWith("/v1/")) return stripe.handle(q, p.substring(4));
        // Any image name gets a 200 here, even one the real host holds no file for, which a web
        // server would answer with 404.
        if (p.startsWith("/webservices/images/originals/")) return new Reply(200, "image/png", png());
        if (p.equals("/webservices/tw_sms")) return store.sms(q);
        if (p.equals("/webservices/push/DriverAndroidIosPushNotification.php")) return store.push(q, "push");
        if (p.equals("/standin/reset") && q.method.equals("POST")) {
            store.reset();
            stripe.reset();
            return Reply.ok(new JsonPrimitive("reset"));
        }
        if (p.startsWith("/standin/")) return store.admin(q, p.substring(9));
        return Reply.fail(404, "Not found: " + p);
    }

    /** A small grey placeholder picture for every image name. */
    static synchronized byte[] png() throws IOException {
        if (png == null) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0xB0BEC5));
            g.fillRect(0, 0, 64, 64);
            g.setColor(new Color(0x78909C));
            g.fillOval(20, 10, 24, 24);
            g.fillRect(12, 38, 40, 26);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
        }
        return png;
    }
}
