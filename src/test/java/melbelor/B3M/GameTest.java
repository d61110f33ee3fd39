/*
 * Each test launches a client or a dedicated server Game, often twice on one folder to see what
 * survives a restart, and reads the world time out of the printed text with time. Besides typed
 * commands, some tests call the mod's methods straight through Game.call, and the update test
 * points the version check at local files through the b3m.updateUrl property, cleared in finally.
 */
package melbelor.B3M;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The start, the config, the world options and the time, run from the README's start.
 */
public class GameTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Takes the number from the first World time line, negative values included; output without
	 * one fails the test.
	 */
	static long time(String output) {
		Matcher matcher = Pattern.compile("World time (-?\\d+), day").matcher(output);
		assertTrue(output, matcher.find());
		return Long.parseLong(matcher.group(1));
	}

	@Test
	public void startsAsClientAndAsDedicatedServer() throws Exception {
		try (Game client = new Game(tmp.newFolder())) {
			assertThat(client.started, containsString("Loaded mod B3M 1.7.9-08"));
			// /B3M alone reports the multiplier, 1 by default, and a new world's HUD shows day 1.
			assertThat(client.send("/B3M"), containsString("[B3M] Time multiplier is 1"));
			assertThat(client.send("hud"), containsString(" - Day 1\" at 4,4"));
		}
		try (Game server = new Game(tmp.newFolder(), "--server")) {
			assertThat(server.send("/timescale"), containsString("[B3M] Time multiplier is 1"));
		}
	}

	@Test
	public void configIsWrittenWithDefaultsThenReadInAnyCaseClampedAndRewritten() throws Exception {
		File dir = tmp.newFolder();
		File config = new File(dir, "config/B3M.cfg");
		// A first run writes the config with defaults; ShowClock is not among the options a server
		// writes.
		new Game(dir, "--server").close();
		String written = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
		assertThat(written, containsString("\nLatitude: 23.5\n"));
		assertThat(written, not(containsString("ShowClock")));

		// Valid keys are read whatever their case; latitude 60 is clamped to 50, SunSize 25 is
		// kept, and fast, maybe, 1.5 and 0 all end up as other values in the rewrite checked
		// below.
		Files.write(config.toPath(), "latitude: 60\nSHOWCLOCK: NO\nTimeMultiplier: fast\nSunSize: 25\nDarkerNights: maybe\nnot an option\nTextSize: 1.5\nStartYear: 0\n".getBytes(StandardCharsets.UTF_8));
		try (Game client = new Game(dir)) {
			String settings = client.send("/B3M settings");
			assertThat(settings, containsString("Latitude is 50.0"));
			assertThat(settings, containsString("Sun Size is 25.0"));
			// SHOWCLOCK: NO took effect, so no clock text is drawn.
			assertThat(client.send("hud"), not(containsString("text")));
		}
		String rewritten = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
		// The rewrite uses each key's own case and the clamped or fallback values.
		for (String line : new String[] {"Latitude: 50.0", "ShowClock: no", "TimeMultiplier: 1", "SunSize: 25.0", "DarkerNights: yes", "TextSize: 1", "StartYear: 1"})
			assertThat(rewritten, containsString("\n" + line + "\n"));
	}

	@Test
	public void worldOptionsStayWithTheirWorldAndANewWorldTakesTheConfigs() throws Exception {
		File dir = tmp.newFolder();
		try (Game server = new Game(dir, "--server")) {
			// Stopped at 12:00, six hours after the day's 6:00 start, that is tick 6000.
			server.send("/B3M 0");
			server.send("/B3M set Latitude 40");
			server.send("/B3M set time 12 0 0");
		}
		try (Game server = new Game(dir, "--server")) {
			// After a restart the multiplier, the latitude and the time come back from the world.
			String settings = server.send("/B3M settings");
			assertThat(settings, containsString("Time multiplier is 0"));
			assertThat(settings, containsString("Latitude is 40.0"));
			assertEquals(6000, time(server.send("tick 3")));
			// A new world takes the config's latitude and starts after tick 0 (6:00) and before
			// 6000 (12:00).
			server.send("world other");
			assertThat(server.send("/B3M settings"), containsString("Latitude is 23.5"));
			long dawn = time(server.send("tick 0"));
			assertTrue("a new world starts at dawn: " + dawn, dawn > 0 && dawn < 6000);
		}
	}

	@Test
	public void theMultiplierSlowsSpeedsUpOrFreezesTimeOnBothSides() throws Exception {
		try (Game client = new Game(tmp.newFolder())) {
			// A multiplier of 4 gives one world tick per four game ticks, so 8 ticks add 2; -5
			// gives five world ticks per game tick, so 2 ticks add 10; 0 stops the clock, and F3
			// shows the same stopped time.
			client.send("/B3M 4");
			long start = time(client.send("tick 0"));
			assertEquals(start + 2, time(client.send("tick 8")));
			client.send("/B3M -5");
			assertEquals(start + 12, time(client.send("tick 2")));
			client.send("/B3M 0");
			assertEquals(start + 12, time(client.send("tick 20")));
			client.send("f3");
			assertThat(client.send("hud"), containsString("(" + (start + 12) + ") Day: 1"));
		}
	}

	@Test
	public void sleepingEndsTheNightAtTheModsDawnOrTheGamesWhenDisabled() throws Exception {
		try (Game client = new Game(tmp.newFolder())) {
			long start = time(client.send("tick 0"));
			// getDawnTime gives the mod's dawn for the start time; sleeping wakes one tick after
			// it.
			long dawn = (Long) client.call("melbelor.B3M.B3M_Core", "getDawnTime", start);
			assertEquals(dawn + 1, time(client.send("sleep")));
			client.send("/B3M off");
			// Disabled, sleep skips to the game's own wake-up, 48000 here, again read one tick
			// later.
			assertEquals(48001, time(client.send("sleep")));
		}
	}

	@Test
	public void updateNoticeComesOnceWhenNewerAndNeverWhenEqualOrUnreadable() throws Exception {
		File newer = tmp.newFile();
		// promos lists with a version newer than the mod's 1.7.9-08 and with an equal one; the
		// third case names a file that does not exist.
		Files.write(newer.toPath(), "{\"promos\": {\"1.7.10-recommended\": \"1.7.9-09\"}}".getBytes(StandardCharsets.UTF_8));
		File equal = tmp.newFile();
		Files.write(equal.toPath(), "{\"promos\": {\"1.7.10-recommended\": \"1.7.9-08\", \"1.7.10-latest\": \"1.7.9-08\"}}".getBytes(StandardCharsets.UTF_8));
		String[][] cases = {{newer.toURI().toString(), "OUTDATED"}, {equal.toURI().toString(), "UP_TO_DATE"}, {new File(tmp.getRoot(), "missing").toURI().toString(), "FAILED"}};
		try {
			for (String[] c : cases) {
				System.setProperty("b3m.updateUrl", c[0]);
				try (Game client = new Game(tmp.newFolder())) {
					Object status;
					// The check runs in the background, so its status is polled every 100 ms, for
					// up to 10 seconds, while it reads PENDING.
					for (int i = 0; "PENDING".equals(String.valueOf(status = client.call("melbelor.B3M.Settings$Version", "getStatus"))) && i < 100; i++) Thread.sleep(100);
					assertEquals(c[1], String.valueOf(status));
					String chat = client.send("tick 3");
					// split with limit -1 keeps trailing empty parts, so parts minus one counts
					// the notices: one when outdated, none otherwise.
					assertEquals(c[1].equals("OUTDATED") ? 1 : 0, chat.split("\\[B3M\\] Version 1.7.9-09 is available", -1).length - 1);
				}
			}
		} finally {
			System.clearProperty("b3m.updateUrl");
		}
	}

	@Test
	public void theApiAnswersOtherMods() throws Exception {
		try (Game server = new Game(tmp.newFolder(), "--server")) {
			String core = "melbelor.B3M.B3M_Core";
			// Stopped at 9:30 on 5 February of year 2: day 365 + 36 = 401 overall and 36 in the
			// year, a given time of 365 days is 1 January 0002, and getCurrentTime's 9500 counts
			// from midnight at 1000 ticks an hour.
			server.send("/B3M 0");
			server.send("/B3M set date 5 2 2");
			server.send("/B3M set time 9 30 0");
			assertEquals("5 February 0002", server.call(core, "getCurrentDate"));
			assertEquals("1 January 0002", server.call(core, "getCurrentDate", 24000L * 365));
			assertEquals("9:30", server.call(core, "getCurrentTimeString"));
			assertEquals(401, server.call(core, "getCurrentDay"));
			assertEquals(36, server.call(core, "getCurrentDayInYear"));
			assertEquals(2, server.call(core, "getCurrentYear"));
			assertEquals(9500, server.call(core, "getCurrentTime"));
			assertEquals(true, server.call(core, "isModEnabled"));
			assertEquals(false, server.call(core, "hasShadersModCore"));
			assertEquals(false, server.call(core, "isShaderActive"));
			assertEquals(true, server.call("melbelor.B3M.Settings", "isEnabled", "darkerNights"));
			// 100 is over the upper limit and comes back as 72.
			server.call(core, "setTimeMultiplier", 100);
			assertThat(server.send("/B3M"), containsString("Time multiplier is 72"));
		}
	}
}
