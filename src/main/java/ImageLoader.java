import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ImageLoader
{
  private InputStream in = null;
  private int length = 0;
  private byte[] content = null;
  private byte[] data = new byte[5];

  public final void open(String resourceName)
  {
    this.in = getClass().getResourceAsStream(
      new StringBuffer().append("/").append(resourceName).append(".dat")
      .toString());
  }

  public final Image loadImage() {
    try { this.in.read(this.data);
      this.length = Integer.parseInt(new String(this.data));
      this.content = new byte[this.length];
      this.in.read(this.content);
      return 

        Image.createImage(this.content, 0, this.length);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Rethrows a checked exception without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
