/*
 * Keeps one username and password pair as a single record in the RMS store "audLogin".
 * saveCredentials packs both strings into a length-prefixed byte array and writes it as record 1.
 * loadCredentials reverses that layout and returns {username, password}, or null when the store is
 * missing or empty. writeInt and readInt handle the big-endian 4-byte lengths that both sides use.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class CredentialStore
{
  public final boolean saveCredentials(String username, String password)
  {
    boolean result = false;
    if ((username == null) || (password == null))
    {
      return false;
    }
    RecordStore rs = null;
    try {
      rs = RecordStore.openRecordStore("audLogin", true);
      // Encoded with the platform default, matching the new String(byte[]) decode in
      // loadCredentials.
      byte[] userArray = username.getBytes();
      byte[] passArray = password.getBytes();
      int userLen = userArray.length;
      int passLen = passArray.length;
      // Layout: user length, password length, user bytes, password bytes.
      int totalLen = userLen + 4 + 4 + passLen;
      byte[] record = new byte[totalLen];

      writeInt(record, userLen, 0);
      writeInt(record, passLen, 4);

      System.arraycopy(userArray, 0, record, 8, userLen);
      System.arraycopy(passArray, 0, record, 8 + userLen, passLen);
      // RMS record IDs start at 1, so the first record added to an empty store is record 1, which
      // later saves overwrite.
      if (rs.getNumRecords() == 0) {
        rs.addRecord(record, 0, record.length);
        result = true;
      } else {
        rs.setRecord(1, record, 0, record.length);
        result = true;
      }
    } catch (RecordStoreException e) {
      e.printStackTrace();
    } finally {
      // If openRecordStore threw, rs is null and this close raises a NullPointerException that the
      // empty catch absorbs.
      try {
        rs.closeRecordStore();
      } catch (Exception e) {
      }
    }
    return result;
  }

  public final String[] loadCredentials()
  {
    String[] result = null;
    RecordStore rs = null;
    try {
      // With false, a missing store throws RecordStoreNotFoundException, which is answered with
      // null below.
      rs = RecordStore.openRecordStore("audLogin", false);

      if (rs.getNumRecords() == 0) {
        return null;
      }
      byte[] record = rs.getRecord(1);

      // These lengths come from the 8-byte header that saveCredentials writes, and the copies
      // below use the same offsets.
      int userLen = readInt(record, 0);
      int passLen = readInt(record, 4);

      byte[] userArray = new byte[userLen];
      byte[] passArray = new byte[passLen];

      System.arraycopy(record, 8, userArray, 0, userLen);
      System.arraycopy(record, 8 + userLen, passArray, 0, passLen);

      result = new String[2];
      result[0] = new String(userArray);
      result[1] = new String(passArray);
    } catch (RecordStoreFullException e) {
      return null;
    } catch (RecordStoreNotFoundException e) {
      return null;
    } catch (RecordStoreException e) {
      return null;
    } finally {
      try {
        rs.closeRecordStore();
      } catch (Exception e) {
      }
    }
    return result;
  }

  private static void writeInt(byte[] buffer, int v, int off)
  {
    // Highest byte first, so 300 is stored as 0, 0, 1, 44.
    buffer[(off + 0)] = (byte)(v >>> 24);
    buffer[(off + 1)] = (byte)(v >> 16);
    buffer[(off + 2)] = (byte)(v >> 8);
    buffer[(off + 3)] = (byte)v;
  }

  private static int readInt(byte[] buffer, int off)
  {
    int a = buffer[(off + 0)];

    int b = buffer[(off + 1)];

    int c = buffer[(off + 2)];

    int d = buffer[(off + 3)];

    // Stored bytes come back signed, and adding 256 to negatives restores 0..255 before the shifts
    // (-1 becomes 255).
    a = a >= 0 ? a : 256 + a;
    b = b >= 0 ? b : 256 + b;
    c = c >= 0 ? c : 256 + c;
    d = d >= 0 ? d : 256 + d;
    return a << 24 | b << 16 | c << 8 | d;
  }
}
