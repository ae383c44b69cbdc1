package seeme.jobs;

import java.awt.Dialog;
import java.awt.Window;
import org.junit.Test;

public class ScratchTest {
	@Test
	public void explore() throws Exception {
		Editor.start();
		String[] names = System.getProperty("acts", "action.Role").split(",");
		for (String n : names) {
			Editor.takeErrors();
			Editor.actionLater(n);
			Dialog d = null;
			Thread.sleep(700);
			String dl = "";
			while ((d = Editor.waitForDialogQuick()) != null) {
				dl += " [dialog " + d.getClass().getName() + " '" + d.getTitle() + "' " + Editor.texts(d).replace('\n',' ') + "]";
				if (Boolean.getBoolean("shot")) { new ProcessBuilder("import","-window","root","-display",":99","/tmp/i11-"+n+".png").start().waitFor(); } Editor.close(d);
				Thread.sleep(300);
			}
			Editor.onEdt(() -> {});
			System.out.println("ACT " + n + dl + " errors=" + Editor.takeErrors());
		}
		Thread.sleep(Long.getLong("linger",0)); for (Window w : Window.getWindows()) if (w.isShowing()) System.out.println("WIN " + w.getClass().getName() + " " + w.getName()+" "+(w instanceof java.awt.Frame ? ((java.awt.Frame)w).getTitle():"")+" "+Editor.texts(w).replace('\n',' '));
	}
}
