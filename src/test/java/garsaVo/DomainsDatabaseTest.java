/*
 * Each test starts from a table rebuilt by loadSchema: any old automeths table is dropped, the
 * shipped automeths.sql is run, and seven rows for chains 1abc and 2xyz are inserted. The rows mix
 * CATH and SCOP, and 1abcA1 has two fragments. The tests then check which rows and chain bounds
 * getDomains gives for one chain, and that an unknown chain gives null.
 */
package garsaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// MethodGraph2's look-ups against the server that domains.url names, on a fresh automeths table made from the shipped schema.
public class DomainsDatabaseTest {
	
	MethodGraph2 applet = new MethodGraph2();
	
	@Before
	public void loadSchema() throws Exception {
		InputStream in = MethodGraph2.class.getResourceAsStream("/automeths.sql");
		// The \A delimiter makes the whole resource one token, so a single next() call reads the
		// full schema text.
		String schema = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		applet.DBLink();
		Statement stmt = applet.conn.createStatement();
		stmt.execute("DROP TABLE IF EXISTS automeths");
		stmt.execute(schema);
		stmt.execute("INSERT INTO automeths VALUES ('1abcA2','1',130,200,'CATH'), ('2xyzA1','1',1,90,'CATH'),"
				+ " ('1abcA1','1',10,60,'SCOP'), ('1abcA1','1',3,120,'CATH'), ('2xyzA1','1',5,80,'SCOP'),"
				+ " ('1abcA1','2',101,150,'SCOP'), ('1abcA2','1',61,100,'SCOP')");
		applet.closeConn();
	}
	
	@After
	public void close() {
		applet.closeConn();
	}
	
	@Test
	public void getsTheRowsOfOneChain() throws Exception {
		ResultSet rs = applet.getDomains("1abc");
		ArrayList<String> rows = new ArrayList<String>();
		while (rs.next()) {
			rows.add(rs.getString("method") + " " + rs.getString("domain") + rs.getString("fragment") + " " + rs.getInt("start"));
		}
		// Rows come ordered by method and then by start. Domain and fragment are joined, so 1abcA1
		// with fragment 1 gives 1abcA11, and the 2xyz rows are left out.
		assertEquals(Arrays.asList("CATH 1abcA11 3", "CATH 1abcA21 130", "SCOP 1abcA11 10", "SCOP 1abcA21 61", "SCOP 1abcA12 101"), rows);
		// 3 and 200 are the lowest start and the highest end over all five 1abc rows, taken across
		// both methods.
		assertEquals(3, applet.chainStart);
		assertEquals(200, applet.chainEnd);
		
		rs = applet.queryDatabase("SELECT COUNT(*) FROM automeths WHERE method = 'SCOP'");
		assertTrue(rs.next());
		// The count covers the whole table, so the four SCOP rows include the one for 2xyz.
		assertEquals(4, rs.getInt(1));
		applet.closeConn();
		assertNull(applet.conn);
	}
	
	@Test
	public void aChainWithNoRowsGivesNull() {
		assertNull(applet.getDomains("9zzz"));
	}
}
