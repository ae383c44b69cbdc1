/*
 * Records the latest reported progress value and label so they can be polled later through the
 * getters.
 */
package seeme.commons.utils;

public class SimpleProgressListenerBean implements IProgressListener
{

	private float itsProgressStep = UNDEFINED;
	private String itsOverlabel = "";

	public String getOverlabel()
	{
		return itsOverlabel;
	}

	public void finishProgress(boolean aSuccessFully)
	{
		// getProgressStep returns UNDEFINED before init and after finish, while getOverlabel
		// returns null after either call rather than its initial empty string.
		itsProgressStep = UNDEFINED;
		itsOverlabel = null;
	}

	public float getProgressStep()
	{
		return itsProgressStep;
	}

	public void initProgress()
	{
		itsProgressStep = 0;
		itsOverlabel = null;
	}

	public void setProgressStep(float aStep)
	{
		itsProgressStep = aStep;
	}

	public void setProgressStep(float aStep, String aOverlabel)
	{
		itsProgressStep = aStep;
		itsOverlabel = aOverlabel;
	}

}
