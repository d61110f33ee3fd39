/*
 * Each test runs a dedicated server Game and checks the chat replies of /B3M and its aliases:
 * values set, clamped and reset, dates and times turned into ticks, what a disabled mod still
 * accepts, and tab completion of the last word.
 */
package melbelor.B3M;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * /B3M as an operator types it on a dedicated server.
 */
public class CommandTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void setsClampsAndResetsTheWorldOptions() throws Exception {
		try (Game server = new Game(tmp.newFolder(), "--server")) {
			// -50 latitude is taken, while a value over its limit is refused with that limit, as
			// SunTilt's 23.50.
			assertThat(server.send("/B3M set Latitude -50"), containsString("[B3M] Latitude is now -50.0"));
			assertThat(server.send("/B3M set SunTilt 30"), containsString("too big, it must be at most 23.50"));
			assertThat(server.send("/B3M set SeasonLength 8"), containsString("[B3M] Season Length is now 8.0"));
			// reset puts back the option's default, SeasonLength's 91.25.
			assertThat(server.send("/B3M set SeasonLength reset"), containsString("[B3M] Season Length is now 91.25"));
			assertThat(server.send("/B3M set MoonSize 40"), containsString("[B3M] Moon Size is now 40.0"));
			assertThat(server.send("/B3M set DaylightSaving no"), containsString("[B3M] Daylight Saving is now disabled"));
			String settings = server.send("/B3M settings");
			assertThat(settings, containsString("Latitude is -50.0"));
			assertThat(settings, containsString("Moon Size is 40.0"));
			// ts and, below, timescale reach the same command as B3M; -21 lies under the
			// multiplier's lower limit of -20.
			assertThat(server.send("/ts abc"), containsString("'abc' is not a valid number"));
			assertThat(server.send("/B3M -21"), containsString("too small, it must be at least -20"));
		}
	}

	@Test
	public void setsTheDateAndTheTimeOfDay() throws Exception {
		try (Game server = new Game(tmp.newFolder(), "--server")) {
			// Stopping the clock keeps the time of day read next unchanged while the date is set.
			server.send("/B3M 0");
			long timeOfDay = GameTest.time(server.send("tick 0"));
			// 1 March of year 1 is day index 59 (31 + 28), and setting the date keeps the time of
			// day.
			assertThat(server.send("/B3M set date 1 3 1"), containsString("[B3M] Date set to " + (59 * 24000 + timeOfDay)));
			// Midnight of 1 March is 6000 ticks before its 6:00, tick 0 of the day.
			assertThat(server.send("/B3M set time 0 0 0"), containsString("[B3M] Time set to " + (59 * 24000 - 6000)));
			// 6:00 is tick 0 of a day, so the time is exactly the day's start.
			assertThat(server.send("/B3M set time 6 0 0"), containsString("[B3M] Time set to " + 59 * 24000));
			// After 6:00 was set the time of day is 0, so 1 January gives exactly 0.
			assertThat(server.send("/B3M set date 1 1 0"), containsString("[B3M] Date set to 0\n"));
			// Day 32 is past January's 31 days.
			assertThat(server.send("/B3M set date 32 1 1"), containsString("too big, it must be at most 31"));
		}
	}

	@Test
	public void whileDisabledOnlyOnOffAndSettingsAreTaken() throws Exception {
		try (Game server = new Game(tmp.newFolder(), "--server")) {
			assertThat(server.send("/B3M off"), containsString("[B3M] Mod is now disabled"));
			// A second off, like an unknown word while disabled, prints nothing at all.
			assertEquals("", server.send("/B3M off"));
			// While disabled the multiplier form, set and system are each refused, while settings
			// and on still answer.
			for (String refused : new String[] {"/B3M", "/B3M 5", "/B3M set Latitude 10", "/B3M system"})
				assertThat(server.send(refused), containsString("[B3M] Cannot use command while mod is disabled"));
			assertEquals("", server.send("/B3M anything"));
			assertThat(server.send("/B3M settings"), containsString("[B3M] Mod is disabled"));
			assertThat(server.send("/B3M on"), containsString("[B3M] Mod is now enabled"));
			assertThat(server.send("/B3M 5"), containsString("[B3M] Time multiplier is now 5"));
		}
	}

	@Test
	public void completesTheLastWord() throws Exception {
		try (Game server = new Game(tmp.newFolder(), "--server")) {
			// Completion covers only the last word: subcommands, option names and the value list
			// after an option name; the date's numbers get null.
			assertEquals("[set, settings]\n", server.send("tab B3M se"));
			assertEquals("[Latitude]\n", server.send("tab timescale set la"));
			assertEquals("[yes, no]\n", server.send("tab B3M set Latitude "));
			assertEquals("null\n", server.send("tab B3M set date 1 2"));
		}
	}
}
