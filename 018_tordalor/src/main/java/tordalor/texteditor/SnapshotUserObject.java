/*
 * Tree node user object that shows and returns a snapshot name.
 */
package tordalor.texteditor;

public class SnapshotUserObject
{
    protected String snapshotName;

    public SnapshotUserObject (String s)
    {
        snapshotName = s;
    }

    public String toString ()
    {
        return snapshotName;
    }

    public String getSnapshotName ()
    {
        return snapshotName;
    }
}
