// Stands in for the claw machine's game server: one player's WebSocket to one machine room.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.ScheduledFuture;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

class GameSocket extends WebSocketListener {
    final StandInServer server;
    final StandInServer.Room room;
    final String userid;
    int session;
    ScheduledFuture<?> timeout;
    private WebSocket socket;

    GameSocket(StandInServer server, StandInServer.Room room, String userid) {
        this.server = server;
        this.room = room;
        this.userid = userid;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        socket = webSocket;
        send(StandInServer.obj("method", "room_ready", "params", StandInServer.obj()));
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        JsonObject m;
        try {
            m = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        String id = m.has("id") ? m.get("id").getAsString() : null;
        String method = m.has("method") ? m.get("method").getAsString() : "";
        if (method.equals("start_queue")) {
            send(StandInServer.obj("id", id));
        } else if (method.equals("insert_coins")) {
            server.insertCoins(this, id);
        } else if (method.equals("control")) {
            JsonObject params = m.has("params") ? m.getAsJsonObject("params") : new JsonObject();
            String op = params.has("operation") ? params.get("operation").getAsString() : "";
            // Moves are ignored, and any operation outside MOVES ends the round as caught, so such
            // a round always wins here; a round is missed only by timeout or a closed or failed
            // socket.
            if (!StandInServer.MOVES.contains(op)) {
                server.endRound(this, session, true);
            }
        } else if (id != null) {
            send(StandInServer.obj("id", id, "errcode", 1, "errmsg", "unknown method"));
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        webSocket.close(1000, null);
        server.endRound(this, session, false);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        server.endRound(this, session, false);
    }

    void send(Object message) {
        socket.send(StandInServer.GSON.toJson(message));
    }
}
