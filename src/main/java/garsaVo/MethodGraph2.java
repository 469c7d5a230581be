/*
 * Draws a horizontal stacked bar chart with one bar per method, showing how a chain's residue
 * range splits into domain fragments and uncovered gaps. paint reads the chain bounds and per-row
 * domain, fragment, start, end and method values from applet parameters. createDataset turns each
 * method's rows into consecutive segments and records each segment's label in barDomains. paint
 * then colors the segments: gray for gaps, one palette color per domain, and one legend entry for
 * each domain. Separate methods open a JDBC connection and query the automeths table for rows and
 * chain bounds, sharing the conn, stmt, rs and rowcount fields.
 */
package garsaVo;

import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Paint;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.LegendItem;
import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.StackedBarRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

public class MethodGraph2 extends Applet {
	
	/**
	 * Row count of the most recent query, taken by moving to the last row.
	 */
	int rowcount = 0;
	/**
	 * Palette filled by popColrList; paint hands out entries in the order each domain first
	 * appears, starting at index 0.
	 */
	Paint[] colrList = new Paint[47];
	/**
	 * First and last residue of the chain; createDataset sizes leading and trailing gaps from
	 * these.
	 */
	int chainStart = 0;
	int chainEnd = 0;
	int numResults = 0;
	/**
	 * Maps a 1-based segment number, which is also the dataset row key, to domain plus fragment,
	 * or to the literal string "null" for a gap segment.
	 */
	public Map<Integer,String> barDomains = new HashMap<Integer, String>();
	
	/**
	 * Shared by the database methods; each query replaces stmt and rs.
	 */
	Connection conn = null; 
	Statement stmt = null;
	ResultSet rs = null;
	
	public void init() {}
	
    public void stop() {}
	
	@SuppressWarnings("deprecation")
	public void paint(Graphics g) {
		String pdbId = this.getParameter("pdbId"); 
		ArrayList results = new ArrayList();
		// numResults, start and end must parse as integers, or paint throws NumberFormatException.
		numResults = Integer.parseInt(this.getParameter("numResults"));
		chainStart = Integer.parseInt(this.getParameter("start"));
		chainEnd = Integer.parseInt(this.getParameter("end"));
		// createDataset expects rows grouped by method and sorted by start within each method, the
		// order getDomains' ORDER BY method,start produces.
		for (int i = 0; i < numResults; i++){
			ArrayList record = new ArrayList(); 
			record.add(this.getParameter("domain"+i)); 
			record.add(this.getParameter("fragment"+i)); 
			record.add(this.getParameter("start"+i)); 
			record.add(this.getParameter("end"+i)); 
			record.add(this.getParameter("method"+i));
			results.add(record);
		}
		
		int colrCount = 0;
		popColrList();
		// Fills barDomains as a side effect, so it must run before the coloring loop reads it.
		CategoryDataset dataset = createDataset(results, pdbId);
		LegendItemCollection legenditemcollection = new LegendItemCollection();
		// Categories are methods and series are segment numbers, so one method's segments stack
		// end to end along the residue axis.
		JFreeChart chart = ChartFactory.createStackedBarChart
				("", "", "", dataset, PlotOrientation.HORIZONTAL, true, false, false);
		CategoryPlot plot = (CategoryPlot)chart.getPlot();
        // A fixed legend replaces the per-segment legend, so only the entries added below are
        // shown: one per domain rather than one per segment.
        plot.setFixedLegendItems(legenditemcollection);
		StackedBarRenderer renderer = (StackedBarRenderer) plot.getRenderer();
		ArrayList<String> coloredDomains = new ArrayList<String>();
        int colrloc;
        
        //Creates Label for Unassigned Color
        LegendItem legenditem = new LegendItem("Area Unassigned", "Area Unassigned", "Area Unassigned", "Area Unassigned", 
        		new java.awt.Rectangle(10, 10), java.awt.Color.gray);
        legenditemcollection.add(legenditem);
        
        //Creates Labels for all Colored Areas
        for(int j = 1; j <= barDomains.size(); j++) {
        	String domainfrag = barDomains.get(j);
        	if(domainfrag.equals("null")) {
        		renderer.setSeriesPaint(j-1, java.awt.Color.gray);
        	}
        	else {
        		// Dropping the last character groups fragments of one domain under one color; for
        		// example "D1"+"a" and "D1"+"b" both become "D1".
        		if(!(coloredDomains.contains(domainfrag.substring(0, domainfrag.length()-1)))) {
        			coloredDomains.add(domainfrag.substring(0, domainfrag.length()-1));
        			renderer.setSeriesPaint(j-1, colrList[colrCount]);
        			legenditem = new LegendItem(domainfrag.substring(0, domainfrag.length()-1), domainfrag.substring(0, domainfrag.length()-1),
        					domainfrag.substring(0, domainfrag.length()-1), domainfrag.substring(0, domainfrag.length()-1), 
        	        		new java.awt.Rectangle(10, 10), colrList[colrCount]);
        			legenditemcollection.add(legenditem);
        			colrCount++;
        		}
        		else {
        			// Colors were handed out in the same order domains were added to
        			// coloredDomains, so the list index is the palette index.
        			colrloc = coloredDomains.indexOf(domainfrag.substring(0, domainfrag.length()-1));
        			renderer.setSeriesPaint(j-1, colrList[colrloc]);	
        		}
        	}
        }
        renderer.setItemLabelsVisible(true);
        if (chart != null) {
        	chart.draw((java.awt.Graphics2D)g, getBounds());
        }
        
		// Does nothing when no connection is open.
		closeConn();
	}
	
	/**
	 * endpoint tracks the last residue covered in the current method's bar. Example with
	 * chainStart 1 and chainEnd 100, rows (10,40) and (51,100): a gap of 9 (endpoint 9), then
	 * segment 31 (endpoint 40), then a gap of 10 (endpoint 50), then segment 50 (endpoint 100). No
	 * end gap follows.
	 */
	private CategoryDataset createDataset(ArrayList qresults, String pdbId) {
		DefaultCategoryDataset result = new DefaultCategoryDataset();
		try {
			String currentMethod = null;
			int endpoint = 0;
			int start = 0; int end = 0;
			String domain = null; String fragment = null; String method = null;
			int barCount = 1;
			
			for(int i = 0; i < qresults.size(); i++) {
				ArrayList recordList = (ArrayList) qresults.get(i); 
				domain = (String) recordList.get(0);
				fragment = (String) recordList.get(1);
				start = Integer.parseInt((String) recordList.get(2));
				end = Integer.parseInt((String) recordList.get(3));
				method = (String) recordList.get(4);
				
				if(!(method.equals(currentMethod))) {
					// On a method change, the previous bar is padded with a gray segment out to
					// chainEnd if it stopped short.
					if ((endpoint != chainEnd) && (currentMethod != null)) {
					result.addValue(chainEnd - endpoint, Integer.toString(barCount), currentMethod);
					barDomains.put(barCount, "null");
					barCount++;
					}
					
					//New Method: Reset Endpoint
					currentMethod = method;
					endpoint = 0;
					
					//Checks for Start Gap
					if (start > chainStart) {
						// The leading gap is start-1 long, measured from residue 1 rather than
						// from chainStart.
						result.addValue(start - 1, Integer.toString(barCount), method);
						barDomains.put(barCount, "null");
						barCount++;
						endpoint += start - 1;
					}
				}
				
				//Checks for an internal gap
				if((start != 0) && (end != 0) && ((start - endpoint) != 1)) {	
					result.addValue(start - endpoint - 1, Integer.toString(barCount), method);
					barDomains.put(barCount, "null");
					barCount++;
					endpoint += start - endpoint - 1;
				}
				
				//Adds this component to the datasets
				if (start != 0) {
					endpoint = endpoint + (end - start) + 1;
					result.addValue(end - start + 1, Integer.toString(barCount), method);
					barDomains.put(barCount, domain + fragment);
					barCount++;
				}
				else {
					endpoint += end - start;
					result.addValue(end - start, Integer.toString(barCount), method);
					barDomains.put(barCount, domain + fragment);
					barCount++;
				}
				//Checks for End Gaps
				if (((qresults.size() - i) == 1) && (endpoint != chainEnd)) {
					result.addValue(chainEnd - endpoint, Integer.toString(barCount), method);
					barDomains.put(barCount, "null");
					barCount++;
				}
			}
			
			return result;
		} 
		
		catch (Exception ex) {
			System.out.println("Exception: " + ex.getMessage());
		}
		return result;
	}
	
	public void DBLink() {
		try {
			// Loads the MySQL driver, then connects to the URL in the system property domains.url,
			// falling back to a built-in default. On failure the error is printed and conn stays
			// null.
			Class.forName("com.mysql.jdbc.Driver").newInstance();
			try{
				conn = java.sql.DriverManager.getConnection(System.getProperty("domains.url", "jdbc:mysql://db.example:8888/domains?user=dbuser&password=PASSWORD_PLACEHOLDER"));
			}
			catch (SQLException ex) {
				System.out.println("SQLException: " + ex.getMessage());
				ex.printStackTrace();
				System.out.println("SQLState: " + ex.getSQLState());
				System.out.println("VendorError: " + ex.getErrorCode());
			}		
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Matches domains against the regular expression "^"+pdbId, so metacharacters in pdbId are
	 * interpreted. It reads the lowest start into chainStart and the highest end into chainEnd,
	 * then returns every matching row. With no rows, getString throws, the exception is printed
	 * and null is returned.
	 */
	public ResultSet getDomains(String pdbId){
		ResultSet queryres = null;
		ResultSet getstart = null;
		ResultSet getend = null;
		
		try {
			DBLink();
			getstart = 
				queryDatabase(
						"SELECT start FROM automeths " + "WHERE domain REGEXP ?" +
						" ORDER by start", "^" + pdbId);
			getstart.next();
			chainStart = Integer.parseInt(getstart.getString("start"));
			
			getend = queryDatabase("SELECT end FROM automeths WHERE domain REGEXP ?" +
					" ORDER by end DESC", "^" + pdbId);
			getend.next();
			chainEnd = Integer.parseInt(getend.getString("end"));
			
			queryres = queryDatabase("SELECT * FROM automeths WHERE domain REGEXP ?" +
										" ORDER BY method,start", "^" + pdbId
					 ); 
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return queryres;
	}
	
	/**
	 * Counts rows by moving to the last row, then rewinds with beforeFirst so the caller can read
	 * from the first row with next().
	 */
	public ResultSet queryDatabase(String query) {
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(query);
			rs.last();
			rowcount = rs.getRow();
			rs.beforeFirst();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return rs;
	}
	
	// Runs a query with a single bound string parameter
	private ResultSet queryDatabase(String query, String param) {
		try {
			// Binds param to the single placeholder and keeps the statement in stmt, computing
			// rowcount the same way as the one-argument version.
			PreparedStatement pstmt = conn.prepareStatement(query);
			pstmt.setString(1, param);
			stmt = pstmt;
			rs = pstmt.executeQuery();
			rs.last();
			rowcount = rs.getRow();
			rs.beforeFirst();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return rs;
	}
	
	public void closeConn() {
		if (conn != null) {
			try {
				conn.close();
			}
			catch (SQLException sqlEx) {
				sqlEx.printStackTrace();
			}
			
			// Clearing conn makes repeat calls do nothing and lets DBLink open a new connection.
			conn = null;
		} 
	}
	
	/**
	 * Fills every index from 0 to 46 exactly once; statement order doesn't matter, only the index
	 * each color goes to.
	 */
	public void popColrList() {
		colrList[8] = new java.awt.Color(0, 128, 128);
		colrList[19] = new java.awt.Color(255, 69, 0);
		colrList[32] = new java.awt.Color(250, 20, 60);
		colrList[1] = new java.awt.Color(0,100,0);
		colrList[4] = new java.awt.Color(0,0,255);
		colrList[5] = new java.awt.Color(0, 250, 154);
		colrList[6] = new java.awt.Color(64, 224, 208);					
		colrList[7] = new java.awt.Color(75,0,130);
		colrList[2] = new java.awt.Color(128,0,0);
		colrList[9] = new java.awt.Color(128,0,128); 
		colrList[10] = new java.awt.Color(128, 128, 0);
		colrList[31] = new java.awt.Color(135, 206, 235);
		colrList[12] = new java.awt.Color(139, 69, 19);
		colrList[13] = new java.awt.Color(144, 238, 144);
		colrList[14] = new java.awt.Color(173, 255, 47);
		colrList[15] = new java.awt.Color(220, 20, 60);
		colrList[16] = new java.awt.Color(255, 0, 0);
		colrList[17] = new java.awt.Color(0, 255, 0);
		colrList[18] = new java.awt.Color(255, 182, 193);
		colrList[21] = new java.awt.Color(102, 205, 170);
		colrList[20] = new java.awt.Color(255, 0, 255);
		colrList[11] = new java.awt.Color(240, 230, 140);
		colrList[22] = new java.awt.Color(238, 130, 238);
		colrList[23] = new java.awt.Color(230, 230, 250);
		colrList[24] = new java.awt.Color(222, 184, 155);
		colrList[25] = new java.awt.Color(220, 220, 220);
		colrList[26] = new java.awt.Color(218, 112, 214);
		colrList[27] = new java.awt.Color(210, 105, 30);
		colrList[28] = new java.awt.Color(192, 192, 192);
		colrList[29] = new java.awt.Color(176, 224, 230);
		colrList[30] = new java.awt.Color(160, 82, 45);
		colrList[3] = new java.awt.Color(124, 252, 0);
		colrList[0] = new java.awt.Color(0, 0, 128);
		colrList[33] = new java.awt.Color(255, 255, 0);
		colrList[34] = new java.awt.Color(255, 102, 0);
		colrList[35] = new java.awt.Color(204, 255, 0);
		colrList[36] = new java.awt.Color(153, 102, 255);
		colrList[37] = new java.awt.Color(153, 153, 0);
		colrList[38] = new java.awt.Color(51, 204, 102);
		colrList[39] = new java.awt.Color(51, 0, 0);
		colrList[40] = new java.awt.Color(0, 255, 153);
		colrList[41] = new java.awt.Color(0, 102, 102);
		colrList[42] = new java.awt.Color(51, 0, 51);
		colrList[43] = new java.awt.Color(102, 102, 102);
		colrList[44] = new java.awt.Color(153, 0, 204);
		colrList[45] = new java.awt.Color(255, 204, 51);
		colrList[46] = new java.awt.Color(255, 255, 204);
	}
}
