/*
 * Part of the backend's stand-in (StubServer): the app's web pages, invitations and the install
 * attribution service that the OpenInstall stand-in asks. A page the app names by key (web_help,
 * web_plan, ...; see WebUrls) lives at /<lang>/H5/<page> and is served from files/<page>.html,
 * and so is the game page of the app config. An invitation is a link to the landing page
 * /H5/invite?useridx=<inviter>: opening it keeps its parameters as the next install's, which the
 * OpenInstall stand-in fetches after a registration (/openinstall/getinstall); the app then
 * reports them with the new account (account/InviteUser) and the server records the invitation.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

class WebArea {

    private final StubServer server;
    /** The parameters of the invitation link opened last, until an install takes them. */
    private JsonObject installParams;

    WebArea(StubServer server) {
        this.server = server;
        File[] pages = new File(StubServer.folder(), "files").listFiles((dir, name) -> name.endsWith(".html"));
        for (File page : pages == null ? new File[0] : pages) {
            String name = page.getName().substring(0, page.getName().length() - ".html".length());
            server.on("/h5/" + name, (query, body) -> Files.readAllBytes(page.toPath()));
        }
        server.on("/h5/invite", (query, body) -> {
            installParams = new JsonObject();
            query.forEach(installParams::addProperty);
            StubServer.log("invitation opened: " + installParams);
            return Files.readAllBytes(new File(StubServer.folder(), "files/invite.html").toPath());
        });
        server.on("/openinstall/getinstall", (query, body) -> {
            JsonObject install = new JsonObject();
            install.addProperty("data", installParams == null ? "" : installParams.toString());
            installParams = null;
            return server.ok(install);
        });
        server.on("/account/inviteuser", (query, body) -> invite(server.decrypt(body)));
    }

    /** Records who invited a new account: the invitee's "inviter" and the inviter's "invitees". */
    private String invite(JsonObject request) {
        JsonObject inviter = server.socket().findAccount(StubServer.str(request, "useridx"));
        JsonObject invitee = server.socket().findAccount(StubServer.str(request, "inviteeidx"));
        if (inviter == null || invitee == null || inviter == invitee) {
            return StubServer.error(101, "no such inviter or invitee");
        }
        if (invitee.has("inviter")) {
            return StubServer.error(102, "this account was already invited");
        }
        invitee.add("inviter", inviter.get("idx"));
        if (!inviter.has("invitees")) {
            inviter.add("invitees", new JsonArray());
        }
        inviter.getAsJsonArray("invitees").add(invitee.get("idx"));
        StubServer.log("invitation: " + invitee.get("idx") + " invited by " + inviter.get("idx"));
        return server.ok("");
    }
}
