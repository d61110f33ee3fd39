/*
 * Draws a clock and an optional date on the in-game HUD, and adds time, seed and sky-angle lines
 * to the debug overlay, all from one overlay event handler. For the plain HUD, renderGameOverlay
 * calls getHudData first, which reads the world tick and caches hours, minutes, day and formatted
 * strings in static fields; showHUD then draws those strings at a scale from getScale. In debug
 * mode the handler instead appends lines to the event's left and right lists and rewrites the
 * facing line. The constructor must run first, since every path reads the static Minecraft
 * reference it stores.
 */
package melbelor.B3M;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.util.Direction;
import net.minecraft.util.MathHelper;
import net.minecraft.util.StatCollector;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.client.event.RenderGameOverlayEvent;

import org.lwjgl.opengl.GL11;

@SideOnly(Side.CLIENT)
public class B3M_GuiIngame
{
    /**
     * Static, so it is shared by every instance and replaced by the most recently constructed one.
     */
    private static Minecraft mc;
    /**
     * Set by getHudData each frame and checked by showHUD, so the two must run in that order.
     */
    private World world;

    /**
     * Starts true and is not reassigned in this code, so the three extra debug lines are always
     * added.
     */
    private static boolean moreInfo = true;

    /** Меняемые действия мира */
    private static long worldTime;
    /**
     * currentTime and currentDate keep their last value between frames. currentDate is rebuilt
     * only under some settings, so it can stay null or keep an earlier value.
     */
    private static String currentTime;
    private static String currentDate;
    private static int currentHours;
    private static int currentMins;
    private static int currentDay;

    private static ScaledResolution scaledResolution;

    public B3M_GuiIngame(Minecraft minecraft)
    {
        mc = minecraft;
    }

    /**
     * Setting values are compared case-insensitively with "yes", and any other text counts as off.
     */
    @SubscribeEvent
    public void renderGameOverlay(RenderGameOverlayEvent event)
    {
        if( !B3M_Core.enabled.equalsIgnoreCase("yes") ) return;
        // Forge's pre-render overlay events are cancelable and its post-render ones are not, so
        // this branch runs after the whole overlay is drawn. The TEXT branch runs on the
        // cancelable text event that carries the debug lists. Both branches depend on the same
        // settings flag: the text branch needs it set, and showHUD needs it clear.
        if(event.type == RenderGameOverlayEvent.ElementType.ALL && !event.isCancelable())
        {
            if(B3M_Core.showClock.equalsIgnoreCase("yes") && getHudData())
            {
                // Rebuilt every frame so that a window resize changes the scale at once.
                scaledResolution = new ScaledResolution(mc, mc.field_71443_c, mc.field_71440_d);
                showHUD();
            }
        }
		else if(event.type == RenderGameOverlayEvent.ElementType.TEXT && event.isCancelable() 
				&& mc.field_71474_y.field_74330_P)
		{		
			ArrayList<String> left = ((RenderGameOverlayEvent.Text)event).left;
            long worldTime = mc.field_71441_e.func_72912_H().func_76073_f();
            // The 6000 offset maps tick 0 to 06:00. Tick 18500 gives 24500 % 24000 / 1000 = 0
            // hours and 500 * 60 / 1000 = 30 minutes, so 00:30.
            int varHours = (int)((worldTime + 6000L) % 24000L / 1000L);
            int varMins = (int)(worldTime % 1000L * 60L / 1000L);
            // Counted from 1 here, so tick 18500 gives 24500 / 24000 + 1 = day 2.
            int varDays = (int)((worldTime + 6000L) / 24000L) + 1;			
            
            if( mc.func_71401_C() != null )
            {
                WorldServer currentServer = mc.func_71401_C().field_71305_c[0];
                // A zero value is left out.
                if( currentServer.func_72905_C() != 0L ) left.add("Seed: " + currentServer.func_72905_C());
            }
            left.add(null);
			left.add(String.format("Time: %02d:%02d (%d) Day: %d", varHours, varMins, worldTime, varDays));
			if(moreInfo)
			{
				left.add(String.format("Multiplier: %d (%s)", B3M_Core.timeMultiplier, B3M_Core.tickScale));
				left.add(String.format("CelestialAngle: %.5f, SeasonVector: %.5f", B3M_Core.getInstance().calculateCelestialAngle(worldTime, 0F), B3M_Core.getInstance().getSeasonVector(worldTime)));
				left.add(String.format("SunDeclination: %.2f", -B3M_Core.getInstance().getSunTilt(0F)));
			}						
			
			ArrayList<String> right = ((RenderGameOverlayEvent.Text)event).right;
            right.add(null);
            right.add(String.format("%s %s-%s", ModInfo.modId, ModInfo.modVersion, ModInfo.modBuild));
			
            // Finds the first entry beginning with "f: ", replaces it with the heading index, its
            // direction name, the yaw normalised to 0..360 and the negated field_70125_A value,
            // then stops.
            for (int i = 0; i < left.size(); i++) 
            {
	            String s = left.get(i);

                if( s != null && s.startsWith("f: ") )
	            {      
		            float yaw = mc.field_71439_g.field_70177_z;
		            // Rounds the yaw to the nearest quarter turn. Yaw 90 gives floor(1.5) = 1, and
		            // yaw -90 gives floor(-0.5) = -1, which & 3 turns into 3, so negative yaws
		            // still land in 0..3.
		            int heading = MathHelper.func_76128_c(yaw * 4.0F / 360.0F + 0.5D) & 3;
		            // The first modulo keeps yaw within one turn either way, so shifting by 540
		            // (yaw 0 to 180) leaves it positive for the second, which gives 0..360.
		            left.set(i, String.format("f: %d (%s) / %.2f // p: %.2f", heading,
		            Direction.field_82373_c[heading], (yaw % 360.0F + 540.0F) % 360.0F, -mc.field_71439_g.field_70125_A));

                    break;
                	}
				}
			}
        		}

    /** Читаем данные текущего мира */
    private boolean getHudData()
    {
        // Returns false without touching the cached values when no world is loaded, and the caller
        // then skips drawing. Otherwise it caches time and day and builds currentTime, plus
        // currentDate when dates are shown.
        world = mc.field_71441_e;
		
        if( world != null )
        {
            WorldInfo worldInfo = world.func_72912_H();

            long worldTime = worldInfo.func_76073_f();
            int h = (int)((worldTime + 6000L) % 24000L / 1000L);
            int m = (int)(worldTime % 1000L * 60L / 1000L);
            // Counted from 0, unlike the debug line; every displayed day adds 1.
            int d = (int)((worldTime + 6000L) / 24000L);

            B3M_GuiIngame.worldTime = worldTime;
            currentHours = h;
            currentMins = m;
            currentDay = d;

            GregorianCalendar date = new GregorianCalendar();
            date.set(GregorianCalendar.YEAR, 2000); // Просто задаём любой 400~й високосный год
            date.set(GregorianCalendar.DAY_OF_YEAR, currentDay + 1); // Не забываем прибавить 1 день, иначе день 0 уйдёт в предыдущий год

			if( B3M_Core.showTimeLabel.equalsIgnoreCase("yes") )
            {
                if( B3M_Core.showDay.equalsIgnoreCase("yes") )
                {
                    // Shown day: with day-of-year and system time on, the calendar day of year
                    // 2000. With day-of-year on and system time off, the day within a year of
                    // seasonLength * 4 days, so seasonLength 91.25 gives 365 and currentDay 400
                    // shows 400 % 365 + 1 = 36. Otherwise currentDay + 1.
                    currentTime = String.format("%s §f%d:%02d §r- %s§f %d",
                            StatCollector.func_74838_a("text.B3M.time"), currentHours, currentMins,
                            StatCollector.func_74838_a("text.B3M.day"),
							( B3M_Core.showDayOfYear.equalsIgnoreCase("yes") ? (B3M_Core.systemTime.equalsIgnoreCase("yes") ? date.get(GregorianCalendar.DAY_OF_YEAR) : currentDay % (int)(B3M_Core.seasonLength * 4) + 1)
                            : currentDay + 1));
                } else
					currentTime = String.format("%s §f%d:%02d", StatCollector.func_74838_a("text.B3M.time"), currentHours, currentMins);
            }
			else
			{
				if( B3M_Core.showDay.equalsIgnoreCase("yes") )
                {
                    currentTime = String.format("§f%d:%02d §r- %s§f %d", currentHours, currentMins,
                            StatCollector.func_74838_a("text.B3M.day"),
                            (B3M_Core.showDayOfYear.equalsIgnoreCase("yes") ? (B3M_Core.systemTime.equalsIgnoreCase("yes") ? date.get(GregorianCalendar.DAY_OF_YEAR) : currentDay % (int)(B3M_Core.seasonLength * 4) + 1)
                            : currentDay + 1));
                } else
					currentTime = String.format("§f%d:%02d", currentHours, currentMins);
			}

            if( B3M_Core.showDate.equalsIgnoreCase("yes") )
            {
                if( B3M_Core.systemTime.equalsIgnoreCase("yes") )
				{
					if(mc.field_71474_y.field_74363_ab.equalsIgnoreCase("ru_RU"))
                    {
                        // For ru_RU the month name comes from the text.B3M.month1..12 keys instead
                        // of the formatter's own names. MONTH is zero-based, hence the + 1.
                        String dateText = new SimpleDateFormat("d # yyyy").format(date.getTime());
                        dateText = dateText.replace("#", StatCollector.func_74838_a("text.B3M.month" + (date.get(GregorianCalendar.MONTH) + 1)) );
                        currentDate = String.format("§f%s", dateText);
                    }
					else
						currentDate = String.format("§f%s", new SimpleDateFormat("d MMMM yyyy").format(date.getTime()));
				} else if( B3M_Core.seasonLength >= 365F / 4 ) // Дробная часть не важна
                {
                    // A common 365-day year. The day within the game year becomes the calendar
                    // day, and the year number is the count of full game years plus startYear.
                    // With a 365-day year, currentDay 400 gives day 36 (5 February) and year
                    // startYear + 1.
                    date.set(GregorianCalendar.YEAR, 2014);
                    date.set(GregorianCalendar.DAY_OF_YEAR, currentDay % (int)(B3M_Core.seasonLength * 4) + 1);
					
					if(mc.field_71474_y.field_74363_ab.equalsIgnoreCase("ru_RU"))
                    {
                        String dateText = new SimpleDateFormat("d # ").format(date.getTime());
                        dateText = dateText.replace("#", StatCollector.func_74838_a("text.B3M.month" + (date.get(GregorianCalendar.MONTH) + 1)) );
                        currentDate = String.format("§f%s%04d", dateText, currentDay / (int)(B3M_Core.seasonLength * 4) + B3M_Core.startYear);
                    }
					else
					{
						currentDate = String.format("§f%s%04d", new SimpleDateFormat("d MMMM ").format(date.getTime()),
                                (currentDay / (int)(B3M_Core.seasonLength * 4) + B3M_Core.startYear));
					}
                }
            }
            return true;
        } else return false;
    }

    /**
     * Draws currentTime in yellow at the configured position, and currentDate ten units below it
     * when it is set. Does nothing while the debug flag is set or no world was read.
     */
    private void showHUD()
    {
        if( B3M_Core.showClock.equalsIgnoreCase("yes") && !mc.field_71474_y.field_74330_P && world != null )
        {
            FontRenderer fontRenderer = mc.field_71466_p;

            GL11.glPushMatrix();
            // Divides out the GUI scale factor so that one unit is one window pixel, then applies
            // getScale's own factor.
            GL11.glScaled(1.0 / scaledResolution.func_78325_e(), 1.0 / scaledResolution.func_78325_e(), 1.0);
            float scale = getScale(scaledResolution);
            GL11.glScalef(scale , scale , 1.0F);

            int horizontalPixel = B3M_Core.horizontalPixel;
            int verticalPixel = B3M_Core.verticalPixel;
            int textWidth = fontRenderer.func_78256_a(currentTime);

            // Keeps the text inside the window with a 2-unit margin. Window sizes are divided by
            // scale because positions are in scaled units, and the vertical bound leaves 10 units
            // for one text line.
            if( horizontalPixel > (int)(mc.field_71443_c / scale) - textWidth - 2 )
                horizontalPixel = (int)(mc.field_71443_c / scale) - textWidth - 2;
            else if( horizontalPixel < 2 ) horizontalPixel = 2;
            if( verticalPixel > (int)(mc.field_71440_d / scale) - 10 )
                verticalPixel = (int)(mc.field_71440_d / scale) - 10;
            else if( verticalPixel < 2 ) verticalPixel = 2;

            fontRenderer.func_78261_a(currentTime, horizontalPixel, verticalPixel, 0xFFE000);
            if( B3M_Core.showDate.equalsIgnoreCase("yes") && currentDate != null )
            {
                verticalPixel += 10;
                fontRenderer.func_78261_a(currentDate, horizontalPixel, verticalPixel, 0xFFE000);
            }
            GL11.glPopMatrix();
        }
    }

    /** Возвращаем масштаб из исходников (с небольшими заменами) */
    private float getScale(ScaledResolution scaledResolution)
    {
        // When this call returns true, the scale is fixed at 2 and textSize is not applied.
        if (mc.func_152349_b()) return 2F;

        // Половина коэффициента масштаба, округлённая вверх
        int scale = scaledResolution.func_78325_e() + 1 >> 1;

        // Для среднего масштаба интерфейса считаем коэффициент по размеру окна
        if (mc.field_71474_y.field_74335_Z == 2)
        {
            int factor;

            // Counts how many steps of 320 by 240 fit in the window. For 1920 by 1080 the loop
            // stops at factor 4, since 5 * 240 = 1200 exceeds 1080, and scale becomes (4 + 1) >> 1
            // = 2.
            for (factor = 1; mc.field_71443_c >= (factor + 1) * 320 && mc.field_71440_d >= (factor + 1) * 240; ++factor)
            {
                ;
            }

            scale = factor + 1 >> 1;
        }

        // textSize multiplies the computed factor, so it acts as a user size on top of it.
        return scale * B3M_Core.textSize;
    }
}
