/*
 * Builds a flare group from an asset folder. It parses the folder's flareinfo.xml, picks a line or
 * discrete group from the root's type attribute, and turns each flare element into a Flare or
 * HeadFlare with its bitmap, location, rotation and alpha. Bitmaps load through BitmapUtil
 * relative to the same folder and are cached by image path for the current load, so flares that
 * name the same file share one bitmap. Any parse or load failure is printed and yields null rather
 * than a partial group.
 */
package dallavan.com.lidow.custom.view.flares;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import dallavan.com.lidow.util.BitmapUtil;

public class FlareLoader {
	/**
	 * Lasts for one load call; a new map replaces it each time, and clearing it drops the
	 * references without recycling the bitmaps.
	 */
	private Map<String, Bitmap> bitmapCache;
	private Context context;
	private String basePath;
	
	private static final String IMAGE_TAG = "image";

	public FlareGroup load(Context context, String basePath) {
		// Kept on the instance because both parse methods read these values when they resolve
		// image paths.
		this.context = context;
		this.basePath = basePath;
		FlareGroup group = null;
		if (bitmapCache != null) {
			bitmapCache.clear();
		}
		bitmapCache = new HashMap<String, Bitmap>();
		try {
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder documentBuilder = documentBuilderFactory
					.newDocumentBuilder();
			// basePath must end with a separator, since the file name is appended directly, giving
			// for example flares/flares_1/flareinfo.xml.
			InputStream info = context.getAssets().open(basePath + "flareinfo.xml");
			Document document = documentBuilder.parse(info);
			info.close();
			Element root = document.getDocumentElement();
			// A missing type attribute reads as an empty string, which matches neither case and
			// leads to a null group.
			if (root.getAttribute("type").equals("line")) {
				group = parseLineFlares(root);
			} else if (root.getAttribute("type").equals("discrete")) {
				group = parseDiscreteFlares(root);
			} else {
				if (bitmapCache != null) {
					bitmapCache.clear();
				}
				bitmapCache = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return group;
	}

	/**
	 * Parse 1 line flares
	 */
	private LineFlareGroup parseLineFlares(Element root) {
		LineFlareGroup flareGroup = new LineFlareGroup();
		// getElementsByTagName searches all descendants, not only direct children, so nested flare
		// elements are picked up as well.
		NodeList flareList = root.getElementsByTagName("flare");
		for (int i = 0; i < flareList.getLength(); i++) {
			Element flareNode = (Element) flareList.item(i);
			RectF location = new RectF();
			Bitmap bitmap = null;
			int rotation = 0;
			int alpha = 255;
			NodeList infoNodes = flareNode.getChildNodes();
			for (int j = 0; j < infoNodes.getLength(); j++) {
				Node info = infoNodes.item(j);
				if (info.getNodeType() == Node.ELEMENT_NODE) {
					Element node = (Element) info;
					if ("location".equals(node.getNodeName())) {
						// Expects four comma-separated numbers (left, top, right, bottom) in the
						// 800-unit space. Fewer values throw ArrayIndexOutOfBoundsException and an
						// empty element throws NullPointerException; load catches both.
						String coordinate = node.getFirstChild().getNodeValue();
						String[] points = coordinate.split(",");
						location.left = Float.valueOf(points[0]);
						location.top = Float.valueOf(points[1]);
						location.right = Float.valueOf(points[2]);
						location.bottom = Float.valueOf(points[3]);
					} else if (IMAGE_TAG.equals(node.getNodeName())) {
						String path = node.getFirstChild().getNodeValue();
						bitmap = bitmapCache.get(path);
						// A cached bitmap that has since been recycled is loaded again and
						// replaces its cache entry.
						if (bitmap == null || bitmap.isRecycled()) {
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inPreferredConfig = Bitmap.Config.ARGB_8888;
							// inSampleSize 2 decodes line-flare images at half their width and
							// half their height, a quarter of the pixels; discrete flares load at
							// full size.
							options.inSampleSize = 2;
							bitmap = BitmapUtil.loadBitmap(context.getResources(), basePath + path, options);
							bitmapCache.put(path, bitmap);
						}
					} else if ("rotate".equals(node.getNodeName())) {
						String r = node.getFirstChild().getNodeValue();
						// Integer.valueOf rejects decimals, so rotate and alpha must be whole
						// numbers; a bad value throws NumberFormatException.
						rotation = Integer.valueOf(r);
					} else if ("alpha".equals(node.getNodeName())) {
						String r = node.getFirstChild().getNodeValue();
						alpha = Integer.valueOf(r);
					}
				}
			}

			// Only one head flare is kept, so a later headflare element replaces an earlier one.
			// Flares of any other type are parsed and then discarded.
			if (flareNode.getAttribute("type").equals("headflare")) {
				HeadFlare headFlare = new HeadFlare(location, rotation, alpha);
				headFlare.setBitmap(bitmap);
				flareGroup.setHeadFlare(headFlare);
			} else if (flareNode.getAttribute("type").equals("shapeflare")) {
				Flare flare = new Flare(location, rotation, alpha);
				flare.setBitmap(bitmap);
				flareGroup.addFlare(flare);
			}
		}
		return flareGroup;
	}

	/**
	 * Uses the same element format as parseLineFlares, but skips headflare entries and loads
	 * images without sampling options.
	 */
	private DiscreteFlareGroup parseDiscreteFlares(Element root) {
		DiscreteFlareGroup flareGroup = new DiscreteFlareGroup();
		NodeList flareList = root.getElementsByTagName("flare");
		for (int i = 0; i < flareList.getLength(); i++) {
			Element flareNode = (Element) flareList.item(i);
			RectF location = new RectF();
			Bitmap bitmap = null;
			int rotation = 0;
			int alpha = 255;
			NodeList infoNodes = flareNode.getChildNodes();
			for (int j = 0; j < infoNodes.getLength(); j++) {
				Node info = infoNodes.item(j);
				if (info.getNodeType() == Node.ELEMENT_NODE) {
					Element node = (Element) info;
					if ("location".equals(node.getNodeName())) {
						String coordinate = node.getFirstChild().getNodeValue();
						String[] points = coordinate.split(",");
						location.left = Float.valueOf(points[0]);
						location.top = Float.valueOf(points[1]);
						location.right = Float.valueOf(points[2]);
						location.bottom = Float.valueOf(points[3]);
					} else if (IMAGE_TAG.equals(node.getNodeName())) {
						String path = node.getFirstChild().getNodeValue();
						bitmap = bitmapCache.get(path);
						if (bitmap == null || bitmap.isRecycled()) {
							bitmap = BitmapUtil.loadBitmap(context.getResources(), basePath + path);
							bitmapCache.put(path, bitmap);
						}
					} else if ("rotate".equals(node.getNodeName())) {
						String r = node.getFirstChild().getNodeValue();
						rotation = Integer.valueOf(r);
					} else if ("alpha".equals(node.getNodeName())) {
						String r = node.getFirstChild().getNodeValue();
						alpha = Integer.valueOf(r);
					}
				}
			}

			if (flareNode.getAttribute("type").equals("shapeflare")) {
				Flare flare = new Flare(location, rotation, alpha);
				flare.setBitmap(bitmap);
				flareGroup.addFlare(flare);
			}
		}
		return flareGroup;
	}
}
