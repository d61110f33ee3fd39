/*
 * Each test starts a client Game in a fresh folder, types lines into it and checks the printed
 * text for the HUD, the sky, the world list and the resource packs. Most tests first stop the
 * clock through at, so what is drawn depends only on the time set. The shader test adds a shader
 * mod's classes with --mod, and the pack test builds a resource zip before launch. The system-time
 * test changes the JVM's default time zone and puts it back in finally.
 */
package melbelor.B3M;

import static melbelor.B3M.GameTest.time;
import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * What a player sees: the HUD, the sky, the world list and the packs, with and without shader mods.
 */
public class ClientTest {
	/**
	 * Gives each test its own game folders, deleted after it.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Freezes time at the time of day given, and lets the client hear of it. */
	private static void at(Game client, String time) throws Exception {
		client.send("/B3M 0");
		// The time is hours, minutes and seconds, as in 9 30 0.
		client.send("/B3M set time " + time);
		client.send("tick 20");
	}

	/**
	 * Picks one output line by its prefix, so two outputs can be compared on that line alone; if
	 * no line has the prefix, the test fails and shows the whole output.
	 */
	private static String line(String output, String start) {
		for (String line : output.split("\n"))
			if (line.startsWith(start)) return line;
		throw new AssertionError(start + " in " + output);
	}

	@Test
	public void hudShowsTheClockAndTheDateWithTheLangFilesLabels() throws Exception {
		try (Game client = new Game(tmp.newFolder())) {
			// 5 February of year 1 is day index 35 (31 days of January plus 4), shown as Day 36;
			// 9:30 is 3500 ticks after the day's 6:00 start, so the world time is 35 * 24000 +
			// 3500 = 843500, the number the F3 line checks.
			client.send("/B3M set date 5 2 1");
			at(client, "9 30 0");
			String hud = client.send("hud");
			assertThat(hud, containsString("text \"9:30 - Day 36\" at 4,4"));
			assertThat(hud, containsString("text \"5 February 0001\" at 4,14"));
			// The new language must relabel both lines, the month name included.
			client.send("lang ru_RU");
			hud = client.send("hud");
			assertThat(hud, containsString("text \"9:30 - День 36\" at 4,4"));
			assertThat(hud, containsString("text \"5 февраля 0001\" at 4,14"));
			// With the debug screen open the clock text is not drawn, and the mod's lines appear
			// among the debug lines instead.
			client.send("f3");
			hud = client.send("hud");
			assertThat(hud, not(containsString("text")));
			for (String line : new String[] {"Time: 09:30 (843500) Day: 36", "Multiplier: 0 (0.0)", "f: 0 (SOUTH) / 180.00 // p: -0.00", "B3M 1.7.9-08"})
				assertThat(hud, containsString(line + "\n"));
		}
	}

	@Test
	public void skyFollowsTheSettingsAndFallsBackToTheGamesWhenDisabled() throws Exception {
		try (Game client = new Game(tmp.newFolder())) {
			// With default settings at 18:30 the sky is tilted and the sun and moon come as round
			// textures from the mod's own classes, the sun's quad at size 10.
			at(client, "18 30 0");
			String sky = client.send("sky");
			assertThat(sky, containsString("Stars: [draw quad 0.05]"));
			assertThat(sky, containsString("Sky: [glPushMatrix, glRotatef -90.0 0.0 1.0 0.0, glRotatef -43.96"));
			assertThat(sky, containsString("glRotatef -90.0 0.0 1.0 0.0, bind B3M:textures/sun.png from classes, draw quad 10.0"));
			assertThat(sky, containsString("Celestial angle 0.3005"));
			assertThat(sky, containsString("Sunrise colour none"));
			// Each setting changes only its own part of the sky: the moon's quad grows to 25, then
			// the sun falls back to the game's own texture at the same size.
			client.send("/B3M set MoonSize 25");
			assertThat(client.send("sky"), containsString("bind B3M:textures/moon_phases.png from classes, draw quad 25.0"));
			client.send("/B3M set RoundCelestials no");
			assertThat(client.send("sky"), containsString("bind minecraft:textures/environment/sun.png from Default, draw quad 10.0"));
			// Kept from the first sky output, so the check after DarkerNights no shows that option
			// alone changed the sunrise colour line.
			String lightmap = line(sky, "Sunrise colour");
			client.send("/B3M set DarkerNights no");
			assertNotEquals(lightmap, line(client.send("sky"), "Sunrise colour"));

			// Once disabled, the game's own sky returns: no tilt, the game's sun at size 15, the
			// game's celestial angle and a sunrise colour again.
			client.send("/B3M off");
			sky = client.send("sky");
			assertThat(sky, containsString("Sky: [glPushMatrix, glRotatef -90.0 0.0 1.0 0.0, glRotatef 0.0 0.0 0.0 1.0"));
			assertThat(sky, containsString("sun.png from Default, draw quad 15.0"));
			assertThat(sky, containsString("Celestial angle 0.2373"));
			assertThat(sky, containsString("Sunrise colour [0.8798"));
		}
	}

	@Test
	public void shaderModsTakeTheTiltAndTheColoursStepBackUnderAPack() throws Exception {
		// With this shader mod the tilt is handed over as its sunPathRotation and the sky's own
		// rotation differs; loading a pack must print no error and must change the sky colour.
		try (Game client = new Game(tmp.newFolder(), "--mod", "stubs/shadersmodcore/target/classes")) {
			at(client, "18 30 0");
			String sky = client.send("sky");
			assertThat(sky, containsString("Shaders sunPathRotation -43.96"));
			assertThat(sky, containsString("Sky: [glPushMatrix, glRotatef -90.0 0.0 1.0 0.0, glRotatef 108.1"));
			assertThat(client.send("shaderpack on"), not(containsString("Error")));
			assertNotEquals(line(sky, "Sky colour"), line(client.send("sky"), "Sky colour"));
		}
		// With the other shader mod the sky is tilted directly and sunPathRotation stays 0 while
		// no pack is loaded; once a pack is on, the direct tilt goes and sunPathRotation takes it,
		// and the sky colour still changes.
		try (Game client = new Game(tmp.newFolder(), "--mod", "stubs/shadersmod/target/classes")) {
			at(client, "18 30 0");
			String sky = client.send("sky");
			assertThat(sky, containsString("glRotatef -43.96"));
			assertThat(sky, containsString("Shaders sunPathRotation 0.0"));
			client.send("shaderpack on");
			String shaded = client.send("sky");
			assertThat(shaded, not(containsString("glRotatef -43.96")));
			assertThat(shaded, containsString("Shaders sunPathRotation -43.96"));
			assertNotEquals(line(sky, "Sky colour"), line(shaded, "Sky colour"));
		}
	}

	@Test
	public void packsKeepTheCaseOfTheirDomainsSoTheirLangLoads() throws Exception {
		// The pack's lang file sits under the mixed-case domain B3M and renames the day label to
		// Tag.
		File pack = tmp.newFile("pack.zip");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pack))) {
			zip.putNextEntry(new ZipEntry("assets/B3M/lang/en_US.lang"));
			zip.write("text.B3M.day=Tag\n".getBytes(StandardCharsets.UTF_8));
		}
		// Both the mod's classes and the zip must list the domain as B3M, and the HUD must then
		// use the pack's label.
		try (Game client = new Game(tmp.newFolder(), "--mod", pack.getPath())) {
			String packs = client.send("packs");
			assertThat(packs, containsString("classes: [B3M]"));
			assertThat(packs, containsString("pack.zip: [B3M]"));
			assertThat(client.send("hud"), containsString(" - Tag 1\""));
		}
	}

	@Test
	public void worldListDatesReadDayMonthYear() throws Exception {
		try (Game client = new Game(tmp.newFolder())) {
			// Makes a second world; the list must hold exactly two entries, second first, each
			// with a day/month/year date and an hour:minute time.
			client.send("world second");
			String date = "\\(\\d{1,2}/\\d{1,2}/\\d{4} \\d{1,2}:\\d\\d\\)\n";
			assertTrue(client.send("worlds").matches("second " + date + "world " + date));
		}
	}

	@Test
	public void systemTimeFollowsTheClockAndMenusNoLongerPause() throws Exception {
		// Summer time all year, and the clock half an hour past local midnight now.
		int raw = (int) (((23 * 60 + 30) * 60000L - System.currentTimeMillis() % 86400000L + 86400000L) % 86400000L);
		TimeZone.setDefault(new SimpleTimeZone(raw > 43200000 ? raw - 86400000 : raw, "Summer", Calendar.JANUARY, 1, 0, 0, Calendar.DECEMBER, 31, 0, 82800000));
		try (Game client = new Game(tmp.newFolder())) {
			// Kept to check that the world's own time returns once system time is left.
			long before = time(client.send("tick 0"));
			// Without system time, an open menu pauses the game.
			client.send("menu");
			assertThat(client.send("tick 1"), containsString("The game is paused"));
			client.send("menu");
			assertThat(client.send("/B3M system"), containsString("[B3M] Game time is now synced with system time"));
			long time = time(client.send("tick 0"));
			Calendar now = new GregorianCalendar();
			long seconds = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
			// An hour is 1000 ticks and tick 0 is 6:00, so (time + 6000) % 24000 * 3.6 gives
			// seconds since local midnight; up to 10 seconds off either way passes, across
			// midnight too.
			long off = Math.abs((time + 6000) % 24000 * 36 / 10 - seconds);
			assertTrue("world time " + time + " is the clock's", off < 10 || off > 86390);
			// Under system time world day 0 is 1 January 2000, so the world's day equals the local
			// date's days since then.
			long days = LocalDate.of(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)).toEpochDay() - LocalDate.of(2000, 1, 1).toEpochDay();
			assertEquals("the world's day is the local date's", days, (time + 6000) / 24000);
			assertThat(client.send("menu"), containsString("Menu open"));
			// At 20 game ticks a second, one world tick of 3.6 seconds takes 72 game ticks, and
			// the open menu no longer stops them.
			assertEquals(time + 1, time(client.send("tick 72")));
			client.send("menu");
			// Setting a multiplier leaves system time and gives the world back the time it had
			// before.
			client.send("/B3M 1");
			assertEquals(before, time(client.send("tick 0")));
			client.send("tick 100");
			client.send("/B3M system");
			// Switching worlds while on system time; that world's own time is read once system
			// time is left.
			client.send("world second");
			long second = time(client.send("tick 0"));
			client.send("/B3M system");
			client.send("/B3M 1");
			// Leaving system time in the second world must restore that world's saved time, not
			// the first world's.
			assertEquals("the second world gets its own time back", second, time(client.send("tick 0")));
		} finally {
			// null sets the default zone back to the JVM's own for the tests that follow.
			TimeZone.setDefault(null);
		}
	}
}
