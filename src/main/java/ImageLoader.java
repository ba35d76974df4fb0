/*
 * Reads images stored back to back in the resource "/" + name + ".dat". open must run first, and
 * each loadImage then takes the next entry in order.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageLoader
{
  private DataInputStream in = null;
  private int length = 0;
  private byte[] content = null;
  private byte[] lengthDigits = new byte[5];

  public final void open(String resourceName)
  {
    this.in = new DataInputStream(getClass().getResourceAsStream(
      new StringBuffer().append("/").append(resourceName).append(".dat")
      .toString()));
  }

  public final Image loadImage() throws IOException {
    this.in.readFully(this.lengthDigits);
    // Exactly five ASCII digits, so "00123" means the next 123 bytes are the image.
    this.length = Integer.parseInt(new String(this.lengthDigits));
    this.content = new byte[this.length];
    this.in.readFully(this.content);
    return Image.createImage(this.content, 0, this.length);
  }
}
