import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.applet.AppletStub;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the host's part for the tests (what IcedTea-Web hands the applet: its parameters from
 * the launch file, its code base, showDocument) and runs the device stand-in of stubs/ on a free
 * loopback port.
 */
class Host implements AppletStub, AppletContext {
    final Process server;
    final int port;
    final Path data = Files.createTempDirectory("sched-data");
    final Path log = Files.createTempFile("sched", ".log");
    final Map<String, String> params = new HashMap<>();
    final List<URL> shown = new ArrayList<>();
    Sched sched;

    /** Starts the stand-in with a page file of stubs/ and a copy of its sample log. */
    Host(String page) throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // A copy, because tests delete the log and the sample must stay intact.
        Files.copy(Path.of("stubs/sched.log"), log, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/DeviceServer.java", "" + port, "stubs/" + page, data.toString(), log.toString(),
                "target/sched.jar").redirectErrorStream(true).start();
        server.getInputStream().read();
        String jnlp;
        try (InputStream in = url("sched.jnlp").openStream()) {
            jnlp = new String(in.readAllBytes(), "UTF-8");
        }
        // Reads every param of the launch file; &amp; is unescaped last, so "&amp;lt;" stays
        // "&lt;".
        Matcher m = Pattern.compile("<param name=\"([^\"]*)\" value=\"([^\"]*)\"/>").matcher(jnlp);
        while (m.find()) params.put(m.group(1), m.group(2).replace("&quot;", "\"").replace("&lt;", "<")
                .replace("&gt;", ">").replace("&amp;", "&"));
    }

    URL url(String path) throws Exception {
        return new URL("http://127.0.0.1:" + port + "/" + path);
    }

    /** Runs the applet as the host does: init, then start; waits for the day window. */
    Sched start() {
        sched = new Sched();
        sched.setStub(this);
        sched.init();
        sched.start();
        // Returns only once the day window and its legend are showing.
        waitFor(() -> sched.dispAreas[0] != null && sched.dispAreas[0].isVisible()
                && sched.dispAreas[0].legendaWin != null && sched.dispAreas[0].legendaWin.isVisible());
        return sched;
    }

    void stop() {
        // Disposes every window, so a later Host.window cannot match a window left over from this
        // test.
        for (Window w : Window.getWindows()) w.dispose();
        server.destroy();
    }

    /** Runs a step on the event thread, as the host runs the applet's handlers, and waits for it. */
    static void edt(Runnable step) {
        // invokeAndWait throws when called on the event thread, so the step runs directly.
        if (java.awt.EventQueue.isDispatchThread()) {
            step.run();
            return;
        }
        try {
            java.awt.EventQueue.invokeAndWait(step);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void waitFor(BooleanSupplier cond) {
        // Gives up after 20 seconds, polling every 50 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The showing window whose title starts with the text (a modal dialog blocks its own thread). */
    static Window window(String title) {
        Window[] found = new Window[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                String t = w instanceof java.awt.Dialog ? ((java.awt.Dialog) w).getTitle()
                        : w instanceof java.awt.Frame ? ((java.awt.Frame) w).getTitle() : null;
                // Matches on a title prefix; when several windows match, the last one in the list
                // wins.
                if (w.isShowing() && t != null && t.startsWith(title)) found[0] = w;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A private field of the applet's own classes, read as the class itself reads it. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) {
        try {
            // Only fields declared on the object's own class are found, not those inherited.
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public boolean isActive() { return true; }
    /**
     * The document base is the same as the code base.
     */
    public URL getDocumentBase() { return getCodeBase(); }
    public URL getCodeBase() {
        try {
            return url("");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
    public String getParameter(String name) { return params.get(name); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) {}
    public AudioClip getAudioClip(URL url) { return null; }
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().createImage(url); }
    public Applet getApplet(String name) { return sched; }
    public Enumeration<Applet> getApplets() { return Collections.enumeration(List.of(sched)); }
    /**
     * Records the URLs so tests can check what was opened.
     */
    public void showDocument(URL url) { shown.add(url); }
    public void showDocument(URL url, String target) { shown.add(url); }
    public void showStatus(String status) {}
    public void setStream(String key, InputStream stream) {}
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
