/*
 * Serves canned HTTP responses on a loopback port for the stream tests. Every response body starts
 * with 16 zero bytes of audio. Only /icy requested with the header Icy-MetaData: 1 gets one
 * metadata block after them, plus icy-metaint and icy-genre headers. Close the server after each
 * test to stop it.
 */
package com.prinenix.radiomexico;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A local stream server for the tests: /icy sends ICY metadata every 16 bytes, /plain sends audio
 * without metadata, anything else is 404.
 */
final class IcyServer implements AutoCloseable {
  static final String STREAM_TITLE = "Los Tigres - La Puerta Negra";
  private final HttpServer server;

  IcyServer() throws IOException {
    // Port 0 lets the system choose a free port, which url() reads back.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      String path = exchange.getRequestURI().getPath();
      byte[] body = new byte[16];
      if (path.equals("/icy") && "1".equals(exchange.getRequestHeaders().getFirst("Icy-MetaData"))) {
        byte[] text = ("StreamTitle='" + STREAM_TITLE + "';").getBytes(StandardCharsets.UTF_8);
        // Rounds the text up to whole 16-byte blocks: the title string is 43 bytes, and (43 + 15)
        // / 16 = 3 blocks, so the body becomes 17 + 48 = 65 bytes.
        int blocks = (text.length + 15) / 16;
        // copyOf pads with zeros, so the text is zero-padded to the block size and the first 16
        // bytes stay zero.
        body = Arrays.copyOf(body, 17 + blocks * 16);
        // The length byte counts blocks, not bytes, and sits right after the 16 audio bytes that
        // icy-metaint announces.
        body[16] = (byte) blocks;
        System.arraycopy(text, 0, body, 17, text.length);
        exchange.getResponseHeaders().add("icy-metaint", "16");
        exchange.getResponseHeaders().add("icy-genre", "Norteno");
      }
      // Unknown paths still send the 16-byte body, only with status 404.
      exchange.sendResponseHeaders(path.equals("/icy") || path.equals("/plain") ? 200 : 404, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
  }

  String url(String aPath) {
    return "http://127.0.0.1:" + server.getAddress().getPort() + aPath;
  }

  /** A url on which nothing listens. */
  static String refusedUrl() throws IOException {
    // The socket is closed on return, which leaves its port free and unbound unless something
    // binds it in the meantime.
    try (ServerSocket socket = new ServerSocket(0)) {
      return "http://127.0.0.1:" + socket.getLocalPort() + "/icy";
    }
  }

  @Override
  public void close() {
    server.stop(0);
  }
}
