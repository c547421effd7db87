/*
 * Checks that Notice fills itself from a database row and compares notices by id, title and
 * content. It uses an in-memory H2 table with the columns the class reads.
 */
package com.norronex.system.pojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

public class NoticeTest {

	@Test
	public void aNoticeRowIsReadWithItsMillisAndComparedByIdContentAndTitle() throws Exception {
		// An in-memory H2 database lasts only while a connection to it is open, so each run starts
		// with an empty database.
		try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:notice")) {
			conn.createStatement().execute("create table notice (id bigint, title varchar(50), content varchar(200),"
					+ " userId bigint, fabuTime timestamp, fabuTimeMillis int, flag int)");
			PreparedStatement insert = conn.prepareStatement("insert into notice values (?, ?, ?, ?, ?, ?, ?)");
			insert.setLong(1, 5);
			insert.setString(2, "通知");
			insert.setString(3, "明天停更");
			insert.setLong(4, 9);
			insert.setTimestamp(5, Timestamp.valueOf("2024-03-05 09:07:04"));
			insert.setInt(6, 500);
			insert.setInt(7, 2);
			insert.executeUpdate();

			ResultSet rs = conn.createStatement().executeQuery("select * from notice");
			rs.next();
			Notice notice = new Notice();
			notice.sqlToObject(rs);
			assertEquals(5, notice.getId());
			assertEquals("通知", notice.getTitle());
			assertEquals(9, notice.getUserId());
			// The millis column's 500 is added to the fabuTime seconds, so the timestamp read back
			// ends in .5.
			assertEquals(Timestamp.valueOf("2024-03-05 09:07:04.5"), notice.getFabuTime());
			assertEquals(2, notice.getFlag());

			Notice same = new Notice();
			same.setId(5);
			same.setTitle("通知");
			same.setContent("明天停更");
			// These are equal even though userId, time and flag differ, since only id, title and
			// content are compared.
			assertTrue(notice.equals(same));
			same.setContent(null);
			// Content that is null on one side only makes them unequal.
			assertFalse(notice.equals(same));
			// Comparing with null gives false rather than throwing.
			assertFalse(notice.equals((Notice) null));
		}
	}
}
