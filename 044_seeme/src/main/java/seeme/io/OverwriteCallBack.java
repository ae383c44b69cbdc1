package seeme.io;

import java.io.File;

/**
 * Asks whether an existing file may be overwritten.
 */
public interface OverwriteCallBack
{
	/**
	 * Thrown when the whole operation shall be cancelled instead of only skipping the file.
	 */
	public static class Canceled extends Exception
	{
		/**
		 * Carries no message; throwing it stops the whole operation, while returning false skips
		 * only this file.
		 */
		private static final long serialVersionUID = -2318093829047721571L;
	}

	/**
	 * @param aFile the existing file
	 * @return <code>true</code> if the file may be overwritten
	 * @throws Canceled if the operation shall be cancelled
	 */
	boolean overwrite(File aFile) throws Canceled;
}
