package com.zalberio.graphics;

import com.zalberio.xmlprot.mxtj.ImageRequestComposer;

import java.util.TooManyListenersException;

import org.jdom.Element;

/**
 * A Renderer turns a map image request into an image: locally into a graphics context
 * (LocalRenderer), into an SVG document (SvgRenderer) or through a remote server
 * (MapXtremeImageRenderer).
 */
public interface Renderer
{
	/**
	 * Renders the request built by the given composer. Blocks until the rendering is done.
	 * @param imageRequest the composer of the request envelope.
	 * @throws Exception if the request cannot be built or rendered.
	 */
	public void render(ImageRequestComposer imageRequest) throws Exception;

	/**
	 * Renders the given request envelope. Blocks until the rendering is done.
	 * @param requestEnvelope a RequestEnvelope element holding a MapImageRequest.
	 * @throws Exception if the request cannot be rendered.
	 */
	public void render(Element requestEnvelope) throws Exception;

	/**
	 * Returns the MIME type of the images this renderer makes, for instance "image/gif"; an
	 * empty string when it makes no image of its own.
	 */
	public String getImageType();

	/**
	 * Adds a listener that is told when each render begins, progresses and ends.
	 * @throws TooManyListenersException if the renderer takes only one listener and has one.
	 */
	public void addRenderListener(RenderListener listener) throws TooManyListenersException;

	/**
	 * Removes a listener added before; a listener that was not added is ignored.
	 */
	public void removeRenderListener(RenderListener listener);

	/**
	 * Asks the render under way to stop as soon as it can.
	 * @throws Exception if the renderer fails while stopping.
	 */
	public void interrupt() throws Exception;
}
