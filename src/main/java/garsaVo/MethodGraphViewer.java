package garsaVo;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.net.URL;
import java.util.Properties;

// Does the applet host's part for MethodGraph2: answers its <param> names from a
// parameters file (java.util.Properties form) and shows it in a window.
public class MethodGraphViewer implements AppletStub {
	
	Properties params;
	
	public MethodGraphViewer(Properties params) {
		this.params = params;
	}
	
	public String getParameter(String name) {
		return params.getProperty(name);
	}
	
	public boolean isActive() { return true; }
	
	public URL getDocumentBase() { return null; }
	
	public URL getCodeBase() { return null; }
	
	public AppletContext getAppletContext() { return null; }
	
	public void appletResize(int width, int height) {}
	
	public static void main(String[] args) throws Exception {
		Properties params = new Properties();
		FileInputStream in = new FileInputStream(args[0]);
		params.load(in);
		in.close();
		
		final MethodGraph2 applet = new MethodGraph2();
		applet.setStub(new MethodGraphViewer(params));
		//The applet draws into getBounds(), so it must sit at 0,0 of its parent
		Panel panel = new Panel(new BorderLayout());
		panel.add(applet, BorderLayout.CENTER);
		Frame frame = new Frame("MethodGraph2 " + params.getProperty("pdbId"));
		frame.add(panel);
		frame.setSize(800, 300);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				System.exit(0);
			}
		});
		applet.init();
		applet.start();
		frame.setVisible(true);
	}
}
