/*
 * Checks the byte repair directly and through WebdavUtils.patchInputStream.
 */
package tordalor.webdav;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import tordalor.webdav.dialects.BSCW;

/**
 * Answers of BSCW servers mix ISO-8859-1 bytes into UTF-8; the repair keeps valid UTF-8.
 */
public class BSCWTest
{
	@Test
	public void latin1BytesBecomeUtf8() throws Exception
	{
		// 0xE4 alone starts no valid sequence and becomes 0xC3 0xA4; 0xC3 0xBC is already valid
		// and stays.
		byte[] mixed = { 'M', (byte) 0xE4, 'r', 'z', ' ', (byte) 0xC3, (byte) 0xBC };
		assertEquals("M\u00e4rz \u00fc", new String(BSCW.fixUTF8(mixed), "UTF-8"));
	}

	@Test
	public void validUtf8IsKept() throws Exception
	{
		byte[] utf8 = "<name>Gr\u00fc\u00dfe \u20ac \ud83d\ude00</name>".getBytes("UTF-8");
		assertArrayEquals(utf8, BSCW.fixUTF8(utf8));
	}

	@Test
	public void aSequenceCutOffAtTheEndIsTakenAsLatin1() throws Exception
	{
		// 0xE2 wants three bytes but only two remain, so 0xE2 and then the lone 0x82 are each
		// widened to two bytes.
		byte[] cut = { 'a', (byte) 0xE2, (byte) 0x82 };
		assertEquals("a\u00e2\u0082", new String(BSCW.fixUTF8(cut), "UTF-8"));
	}

	@Test
	public void theStreamPatchOfTheClientRepairsTheWholeAnswer() throws Exception
	{
		// 0xFC on its own is taken as Latin-1 and must come out as the two UTF-8 bytes of ü.
		byte[] mixed = { (byte) 0xFC, 'b' };
		byte[] read = new byte[8];
		int len = WebdavUtils.patchInputStream(new java.io.ByteArrayInputStream(mixed)).read(read);
		assertEquals("\u00fcb", new String(read, 0, len, "UTF-8"));
	}
}
