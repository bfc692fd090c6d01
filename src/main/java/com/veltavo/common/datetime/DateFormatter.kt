package com.veltavo.common.datetime

import java.util.Date
import org.joda.time.DateTime

public class DateFormatter {
    public companion object {
        /**
         * Format the specified [Date] with the requested pattern.
         *
         * @param date pointer in time
         * @param format the requested date format to output
         * @return a formatted [String] date
         */
        public fun formatDate(date: Date?, format: String): String {
            // A null date gives a DateTime for the current instant, so the current time is
            // formatted.
            return DateTime(date).toString(format)
        }
    }
}
