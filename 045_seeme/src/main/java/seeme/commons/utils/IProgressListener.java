/*
 * Progress callback contract: initProgress starts a run, setProgressStep reports a float value
 * with an optional label, and finishProgress ends it.
 */
package seeme.commons.utils;

import java.util.EventListener;

public interface IProgressListener extends EventListener
{
	public static final float UNDEFINED = -1;

	void initProgress();

	void setProgressStep(float aStep);

	void setProgressStep(float aStep, String aOverlabel);

	float getProgressStep();

	void finishProgress(boolean aSuccessFully);
}
