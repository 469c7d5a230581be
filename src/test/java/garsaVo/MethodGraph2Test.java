/*
 * The chart for examples/1abc.properties is checked by painting the applet onto an offscreen
 * 800x300 image, with MethodGraphViewer answering getParameter from the loaded file, so no window
 * is needed. One test reads the bar segments that painting records and feeds the same rows
 * straight into the private createDataset. The other breaks one start value and checks what is
 * printed and what is charted.
 */
package garsaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;
import java.util.TreeMap;

import org.jfree.data.category.CategoryDataset;
import org.junit.Test;

// The chart of examples/1abc.properties, with its parameters served as MethodGraphViewer serves them.
public class MethodGraph2Test {
	
	Properties params() throws Exception {
		Properties params = new Properties();
		FileInputStream in = new FileInputStream("examples/1abc.properties");
		params.load(in);
		in.close();
		return params;
	}
	
	MethodGraph2 paint(Properties params) {
		MethodGraph2 applet = new MethodGraph2();
		applet.setStub(new MethodGraphViewer(params));
		applet.setSize(800, 300);
		applet.paint(new BufferedImage(800, 300, BufferedImage.TYPE_INT_RGB).createGraphics());
		return applet;
	}
	
	@Test
	public void chartsEachMethodOverTheWholeChain() throws Exception {
		Properties params = params();
		MethodGraph2 applet = paint(params);
		// A TreeMap puts barDomains in key order, and the literal text null is expected in some
		// slots between the domains.
		assertEquals(Arrays.asList("1abcA11", "null", "1abcA21", "null", "1abcA11", "1abcA21", "1abcA12", "null"),
				new ArrayList<String>(new TreeMap<Integer, String>(applet.barDomains).values()));
		
		ArrayList results = new ArrayList();
		for (int i = 0; i < Integer.parseInt(params.getProperty("numResults")); i++) {
			// The rows are rebuilt from the numbered keys, numResults of them, each as domain,
			// fragment, start, end and method strings.
			results.add(new ArrayList<String>(Arrays.asList(params.getProperty("domain"+i), params.getProperty("fragment"+i),
					params.getProperty("start"+i), params.getProperty("end"+i), params.getProperty("method"+i))));
		}
		Method createDataset = MethodGraph2.class.getDeclaredMethod("createDataset", ArrayList.class, String.class);
		// createDataset is private, so it is reached by reflection.
		createDataset.setAccessible(true);
		CategoryDataset dataset = (CategoryDataset) createDataset.invoke(applet, results, "1abc");
		assertEquals(Arrays.asList("CATH", "SCOP"), dataset.getColumnKeys());
		for (int c = 0; c < dataset.getColumnCount(); c++) {
			int sum = 0;
			for (int r = 0; r < dataset.getRowCount(); r++) {
				Number value = dataset.getValue(r, c);
				sum += value == null ? 0 : value.intValue();
			}
			// Each method's column must add up to 200, counting missing values as 0, so each bar
			// spans the whole chain.
			assertEquals("bar of " + dataset.getColumnKey(c), 200, sum);
		}
	}
	
	@Test
	public void reportsABadStartAndChartsTheRowsBefore() throws Exception {
		Properties params = params();
		params.setProperty("start1", "x");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// Stdout is captured to read what the applet prints for the bad number, and it is restored
		// in finally so later tests print normally.
		System.setOut(new PrintStream(out));
		try {
			MethodGraph2 applet = paint(params);
			// Only row 0, which comes before the bad start1, appears in the chart.
			assertEquals(Arrays.asList("1abcA11"), new ArrayList<String>(new TreeMap<Integer, String>(applet.barDomains).values()));
		}
		finally {
			System.setOut(stdout);
		}
		// The captured text is the failure message, so a failing run shows what was printed.
		assertTrue(out.toString(), out.toString().contains("Exception: For input string: \"x\""));
	}
}
