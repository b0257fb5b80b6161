/*
 * Stands in for two parts of the phone that Robolectric records but doesn't run, for the device
 * runner and the tests alike: the WebView's page loading (Robolectric's WebView loads nothing and
 * runs no script) and the system download manager. A page that a WebView was asked to load is
 * fetched from its server, and the WebView's clients get what a load gives them (page started,
 * the page's <title>, progress, page finished); the page's links are kept so that a tap on one
 * goes through the client as a tap in a browser would, and so are its buttons that call the app's
 * script interface with plain numbers and texts (a tap calls it; no other script runs). A download
 * that the app enqueued is fetched to its destination and the system's completion broadcast is sent.
 */
package standin.device;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DeviceServices {

    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL);
    private static final Pattern LINK = Pattern.compile("<a [^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>", Pattern.DOTALL);
    /** A button whose click calls the app's script interface with plain numbers and 'texts'. */
    private static final Pattern BUTTON = Pattern.compile(
            "<button onclick=\"(\\w+\\.\\w+\\((?:\\s*(?:-?[0-9.]+|'[^']*')\\s*,?)*\\))\">([^<]*)</button>");
    private static final Pattern ARGUMENT = Pattern.compile("-?[0-9.]+|'([^']*)'");

    /**
     * The page each WebView shows: {URL, title, the URL it was last asked to load, its text}, and its
     * links: {text, absolute URL}.
     */
    private static final Map<WebView, String[]> pages = new WeakHashMap<>();
    private static final Map<WebView, List<String[]>> links = new WeakHashMap<>();

    private DeviceServices() {
    }

    /**
     * Loads what each WebView under the view was asked to load since the last call; returns
     * "title <url>" of each page loaded.
     */
    public static List<String> loadPages(View view) {
        List<String> loaded = new ArrayList<>();
        for (WebView webView : webViews(view, new ArrayList<>())) {
            ShadowWebView shadow = Shadow.extract(webView);
            String[] page = pages.get(webView);
            String asked = shadow.getLastLoadedUrl();
            if (asked != null && asked.startsWith("http") && (page == null || !asked.equals(page[2]))) {
                // A page loaded on request goes into the history that back walks (goBack).
                shadow.pushEntryToHistory(asked);
            }
            String url = webView.getOriginalUrl();
            if (url == null || !url.startsWith("http") || page != null && page[0].equals(url)) {
                continue;
            }
            String html;
            try {
                html = new String(fetch(url), StandardCharsets.UTF_8);
            } catch (Exception e) {
                html = "";
            }
            Matcher title = TITLE.matcher(html);
            String body = html.replaceAll("(?s)<head>.*</head>|<script.*?</script>", "");
            String text = body.replaceAll("<[^>]*>", " ").replace("&amp;", "&").replaceAll("\\s+", " ").trim();
            page = new String[]{url, title.find() ? title.group(1).trim() : "", asked, text};
            pages.put(webView, page);
            List<String[]> pageLinks = new ArrayList<>();
            Matcher link = LINK.matcher(html);
            while (link.find()) {
                String href = link.group(1).replace("&amp;", "&");
                try {
                    pageLinks.add(new String[]{link.group(2).trim(), new URL(new URL(url), href).toString()});
                } catch (Exception e) {
                    // Not a web address: a link into an app (vtalk://...) stays as it is.
                    if (href.matches("[a-zA-Z][a-zA-Z0-9+.-]*://.+")) {
                        pageLinks.add(new String[]{link.group(2).trim(), href});
                    }
                }
            }
            Matcher button = BUTTON.matcher(html);
            while (button.find()) {
                pageLinks.add(new String[]{button.group(2).trim(), "javascript:" + button.group(1)});
            }
            links.put(webView, pageLinks);
            if (shadow.getWebViewClient() != null) {
                shadow.getWebViewClient().onPageStarted(webView, url, null);
            }
            if (shadow.getWebChromeClient() != null) {
                shadow.getWebChromeClient().onReceivedTitle(webView, page[1]);
                shadow.getWebChromeClient().onProgressChanged(webView, 100);
            }
            if (shadow.getWebViewClient() != null) {
                shadow.getWebViewClient().onPageFinished(webView, url);
            }
            loaded.add(page[1] + " <" + url + ">");
        }
        return loaded;
    }

    /** The page's links ({text, URL}) of a WebView whose page was loaded. */
    public static List<String[]> links(WebView webView) {
        List<String[]> pageLinks = links.get(webView);
        return pageLinks == null ? new ArrayList<>() : pageLinks;
    }

    /** The title of the page a WebView shows, or null. */
    public static String title(WebView webView) {
        String[] page = pages.get(webView);
        return page == null ? null : page[1];
    }

    /** The text of the page a WebView shows (its body without the markup), or null. */
    public static String text(WebView webView) {
        String[] page = pages.get(webView);
        return page == null ? null : page[3];
    }

    /**
     * A tap on a link of the page under the view: the WebView's client decides, as for a tap in
     * a browser (shouldOverrideUrlLoading); a link it doesn't take loads in the same WebView.
     * False when no page under the view has a link with that text.
     */
    public static boolean tapLink(View view, String text) {
        for (WebView webView : webViews(view, new ArrayList<>())) {
            for (String[] link : links(webView)) {
                if (link[0].equals(text)) {
                    ShadowWebView shadow = Shadow.extract(webView);
                    if (link[1].startsWith("javascript:")) {
                        callScript(shadow, link[1].substring("javascript:".length()));
                        return true;
                    }
                    if (shadow.getWebViewClient() == null
                            || !shadow.getWebViewClient().shouldOverrideUrlLoading(webView, link[1])) {
                        webView.loadUrl(link[1]);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /** Calls a method of a script interface that the app added to the WebView, as the page's button does. */
    private static void callScript(ShadowWebView shadow, String call) {
        int open = call.indexOf('(');
        Object bridge = shadow.getJavascriptInterface(call.substring(0, call.indexOf('.')));
        String name = call.substring(call.indexOf('.') + 1, open);
        List<String> arguments = new ArrayList<>();
        Matcher argument = ARGUMENT.matcher(call.substring(open));
        while (argument.find()) {
            arguments.add(argument.group(1) != null ? argument.group(1).replace("&quot;", "\"") : argument.group());
        }
        for (Method method : bridge == null ? new Method[0] : bridge.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(name) || types.length != arguments.size()) {
                continue;
            }
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                String value = arguments.get(i);
                values[i] = types[i] == int.class ? Integer.valueOf(value) : types[i] == long.class ? Long.valueOf(value)
                        : types[i] == double.class ? Double.valueOf(value) : types[i] == float.class ? Float.valueOf(value) : value;
            }
            try {
                method.invoke(bridge, values);
            } catch (Exception e) {
                throw new IllegalStateException(call, e);
            }
            return;
        }
        System.out.println("(the page's script has no " + call + ")");
    }

    /**
     * Carries out the downloads the app enqueued and not yet done: each is fetched to its
     * destination, then the system's completion broadcast goes out. Returns the files written.
     */
    public static List<File> completeDownloads(Context context) {
        List<File> done = new ArrayList<>();
        ShadowDownloadManager manager = Shadow.extract(context.getSystemService(Context.DOWNLOAD_SERVICE));
        for (long id = 0; id < manager.getRequestCount(); id++) {
            ShadowDownloadManager.ShadowRequest request = Shadow.extract(manager.getRequest(id));
            if (request.getStatus() == DownloadManager.STATUS_SUCCESSFUL
                    || request.getStatus() == DownloadManager.STATUS_FAILED) {
                continue;
            }
            File file = new File(request.getDestination().getPath());
            try {
                byte[] bytes = fetch(request.getUri().toString());
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(bytes);
                }
                request.setTotalSize(bytes.length);
                request.setBytesSoFar(bytes.length);
                request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
                done.add(file);
            } catch (Exception e) {
                request.setStatus(DownloadManager.STATUS_FAILED);
            }
            context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
        return done;
    }

    /** An HTTP(S) GET: the bytes the server answered. */
    public static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static List<WebView> webViews(View view, List<WebView> found) {
        if (view instanceof WebView) {
            found.add((WebView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                webViews(group.getChildAt(i), found);
            }
        }
        return found;
    }
}
