/* Stand-in for AndEngine (GLES2): SAX-parses a level asset, one loader per element name; written for this project. */
package org.andengine.util.level;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LevelLoader {
	private final HashMap<String, IEntityLoader> mEntityLoaders = new HashMap<String, IEntityLoader>();
	private String mAssetBasePath = "";

	public void setAssetBasePath(final String pAssetBasePath) {
		this.mAssetBasePath = pAssetBasePath;
	}

	/** A later loader for the same element name replaces the earlier one. */
	public void registerEntityLoader(final String pEntityName, final IEntityLoader pEntityLoader) {
		this.mEntityLoaders.put(pEntityName, pEntityLoader);
	}

	/**
	 * Each call has its own parser and handler, so a loader may start another parse from its
	 * callback. An element with no loader throws IllegalArgumentException.
	 */
	public void loadLevelFromAsset(final AssetManager pAssetManager, final String pAssetPath) throws IOException {
		final InputStream in = pAssetManager.open(this.mAssetBasePath + pAssetPath);
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(in, new DefaultHandler() {
				@Override
				public void startElement(final String pUri, final String pLocalName, final String pQualifiedName, final Attributes pAttributes) {
					final IEntityLoader entityLoader = LevelLoader.this.mEntityLoaders.get(pQualifiedName);
					if(entityLoader == null) {
						throw new IllegalArgumentException("Unexpected tag: '" + pQualifiedName + "'.");
					}
					// The returned entity is dropped here, while AndEngine's parser attaches each
					// entity to that of its enclosing element.
					entityLoader.onLoadEntity(pQualifiedName, pAttributes);
				}
			});
		} catch (final SAXException e) {
			throw new IOException(e);
		} catch (final ParserConfigurationException e) {
			throw new IOException(e);
		} finally {
			in.close();
		}
	}
}
