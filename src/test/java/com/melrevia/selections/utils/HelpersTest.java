/*
 * Unit tests of the date and word-form helpers, run without any screen. They cover the Russian
 * word form chosen for a count, whole days since a saved time, month names and "today" in journal
 * labels, and full years between VK-style birthdays.
 */
package com.melrevia.selections.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Date;

import org.junit.Test;

public class HelpersTest
{
    /**
     * The three forms are for one, a few and many, in that order.
     */
    private static String form(int n)
    {
        return DeclensionManager.declension(n, "голос", "голоса", "голосов");
    }

    @Test
    public void declensionPicksTheRussianWordForm()
    {
        // 11 to 14 take the many form although they end in 1 to 4, while 21 and 23 follow their
        // last digit; 0 and 111 also take the many form.
        assertEquals("голос", form(1));
        assertEquals("голоса", form(2));
        assertEquals("голоса", form(4));
        assertEquals("голосов", form(5));
        assertEquals("голосов", form(11));
        assertEquals("голосов", form(14));
        assertEquals("голосов", form(20));
        assertEquals("голос", form(21));
        assertEquals("голоса", form(23));
        assertEquals("голосов", form(111));
        assertEquals("голосов", form(0));
    }

    @Test
    public void amountDateCountsWholeDaysSinceTheSavedTime()
    {
        long now = System.currentTimeMillis();
        // The string "-1" gives 0 days.
        assertEquals(0, DateHandler.getAmountDate("-1"));
        // Days are counted whole, rounding down: 23 hours gives 0, while both 25 and 47 hours give
        // 1.
        assertEquals(0, DateHandler.getAmountDate(DateHandler.convertDateToString(new Date(now - 23 * DateHandler.HOUR_MILLIS))));
        assertEquals(1, DateHandler.getAmountDate(DateHandler.convertDateToString(new Date(now - 25 * DateHandler.HOUR_MILLIS))));
        assertEquals(1, DateHandler.getAmountDate(DateHandler.convertDateToString(new Date(now - 47 * DateHandler.HOUR_MILLIS))));
    }

    @Test
    public void journalDatesNameTheMonthOrToday() throws Exception
    {
        // The short label leaves out the year and the full one keeps it; today's date gives
        // "Сегодня", and month 13 throws with the message "Month undefined".
        assertEquals("5 Марта", DateHandler.getDateToJournal("2020-03-05 10:00:00"));
        assertEquals("15 Декабря 2019", DateHandler.getFullDateToJournal("2019-12-15 08:30:00"));
        assertEquals("Сегодня", DateHandler.getDateToJournal(DateHandler.getDate()));
        try
        {
            DateHandler.getDateToJournal("2020-13-01 00:00:00");
            fail();
        }
        catch (Exception e)
        {
            assertEquals("Month undefined", e.getMessage());
        }
    }

    @Test
    public void fullYearsCountOnlyPassedBirthdays()
    {
        // A birthday counts only once reached: the day before the 20th birthday gives 19, the day
        // itself gives 20, and a date without a year parses to null.
        Date birth = DateHandler.convertStringToDateVK("15.06.2000");
        assertEquals(19, DateHandler.getDiffYears(birth, DateHandler.convertStringToDateVK("14.06.2020")));
        assertEquals(20, DateHandler.getDiffYears(birth, DateHandler.convertStringToDateVK("15.06.2020")));
        assertNull(DateHandler.convertStringToDateVK("15.06"));
    }
}
