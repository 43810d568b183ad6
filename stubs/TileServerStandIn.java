/*
 * Stand-in for the public tile servers, which can't be reached here.
 * Start it with `java stubs/TileServerStandIn.java PORT` and point the program's JVM at it as its
 * HTTP proxy (-Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT): every tile URL stays the real one.
 * For each request it draws the asked tile, a 256x256 PNG showing the requested host and path,
 * coloured by host and half transparent, so that an overlay lets the base map show through.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;

import javax.imageio.ImageIO;

public class TileServerStandIn {

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", TileServerStandIn::drawTile);
		server.start();
		System.out.println("Tile server stand-in on port " + args[0]);
	}

	static void drawTile(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
		String path = uri.getRawPath() + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "");

		BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		Color color = Color.getHSBColor((host.hashCode() & 0xff) / 256f, 0.6f, 0.9f);
		g.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), 128));
		g.fillRect(0, 0, 256, 256);
		g.setColor(Color.BLACK);
		g.drawRect(0, 0, 255, 255);
		int line = 20 + Math.floorMod(host.hashCode(), 4) * 56;	// hosts apart, so an overlay's text stays readable
		g.drawString(host, 6, line);
		line += 20;
		for (int i = 0; i < path.length(); i += 38, line += 16) g.drawString(path.substring(i, Math.min(path.length(), i + 38)), 6, line);
		g.dispose();

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		exchange.sendResponseHeaders(200, png.size());
		try (OutputStream out = exchange.getResponseBody()) {
			png.writeTo(out);
		}
	}

}
