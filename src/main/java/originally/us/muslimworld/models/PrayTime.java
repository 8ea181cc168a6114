package originally.us.muslimworld.models;

/**
 * Prayer times from the sun's position: Fajr and Isha when the sun is a method's angle below the
 * horizon, Sunrise and Maghrib at the horizon (0.833 degrees for refraction and the sun's
 * radius), Dhuhr at noon, Asr when an object's shadow is its noon shadow plus one (Shafii) or two
 * (Hanafi) times its length.
 */
public class PrayTime {
    // Calculation methods
    public int Jafari = 0;      // Ithna Ashari
    public int Karachi = 1;     // University of Islamic Sciences, Karachi
    public int ISNA = 2;        // Islamic Society of North America
    public int MWL = 3;         // Muslim World League
    public int Makkah = 4;      // Umm al-Qura, Makkah
    public int Egypt = 5;       // Egyptian General Authority of Survey
    public int Custom = 6;      // the saved Fajr and Isha angles
    public int Tehran = 7;      // Institute of Geophysics, University of Tehran

    // Juristic methods for Asr
    public int Shafii = 0;
    public int Hanafi = 1;

    // Adjusting methods for higher latitudes
    public int None = 0;
    public int MidNight = 1;    // middle of the night
    public int OneSeventh = 2;  // one seventh of the night
    public int AngleBased = 3;  // angle/60th of the night

    /**
     * Per method: Fajr angle; Maghrib as 0 = an angle, 1 = minutes after sunset, then that value;
     * Isha as 0 = an angle, 1 = minutes after Maghrib, then that value.
     */
    private static final double[][] METHOD_PARAMS = {
            {16, 0, 4, 0, 14},      // Jafari
            {18, 1, 0, 0, 18},      // Karachi
            {15, 1, 0, 0, 15},      // ISNA
            {18, 1, 0, 0, 17},      // MWL
            {18.5, 1, 0, 1, 90},    // Makkah
            {19.5, 1, 0, 0, 17.5},  // Egypt
            {18, 1, 0, 0, 17},      // Custom
            {17.7, 0, 4.5, 0, 14},  // Tehran
    };

    private static final double SUN_HORIZON_ANGLE = 0.833;

    private int mCalcMethod = MWL;
    private double mCustomFajrAngle = METHOD_PARAMS[Custom][0];
    private double mCustomIshaAngle = METHOD_PARAMS[Custom][4];
    private int mAsrJuristic = Shafii;
    private int mAdjustHighLats = AngleBased;

    private double[] mParams;
    private double mLatitude;
    private double mJulianDate;

    public void setCalcMethod(int method) {
        mCalcMethod = method;
    }

    /**
     * Takes effect only under the Custom method, whose Fajr and Isha are angles.
     */
    public void setCustomAngles(double fajrAngle, double ishaAngle) {
        mCustomFajrAngle = fajrAngle;
        mCustomIshaAngle = ishaAngle;
    }

    public void setAsrJuristic(int method) {
        mAsrJuristic = method;
    }

    public void setAdjustHighLats(int method) {
        mAdjustHighLats = method;
    }

    /**
     * Fajr, Sunrise, Dhuhr, Asr, Maghrib and Isha for that date and place, in hours of the day at
     * the zone offset (hours east of UTC). NaN where the sun never reaches the angle and no
     * high-latitude rule applies.
     */
    public double[] getPrayerTimes(int year, int month, int day, double latitude, double longitude, double timeZone) {
        mParams = METHOD_PARAMS[mCalcMethod].clone();
        if (mCalcMethod == Custom) {
            mParams[0] = mCustomFajrAngle;
            mParams[4] = mCustomIshaAngle;
        }
        mLatitude = latitude;
        mJulianDate = julianDate(year, month, day) - longitude / (15 * 24);

        double fajr = sunAngleTime(mParams[0], 5 / 24.0, true);
        double sunrise = sunAngleTime(SUN_HORIZON_ANGLE, 6 / 24.0, true);
        double dhuhr = midDay(12 / 24.0);
        double asr = asrTime(1 + mAsrJuristic, 13 / 24.0);
        double sunset = sunAngleTime(SUN_HORIZON_ANGLE, 18 / 24.0, false);
        double maghrib = mParams[1] == 0 ? sunAngleTime(mParams[2], 18 / 24.0, false) : sunset + mParams[2] / 60;
        double isha = mParams[3] == 0 ? sunAngleTime(mParams[4], 18 / 24.0, false) : maghrib + mParams[4] / 60;

        double[] times = {fajr, sunrise, dhuhr, asr, maghrib, isha};
        double shift = timeZone - longitude / 15;
        for (int i = 0; i < times.length; i++) {
            times[i] += shift;
        }
        sunset += shift;

        if (mAdjustHighLats != None) {
            double night = fixHour(times[1] - sunset);
            // Fajr at most the night's portion before sunrise
            double fajrDiff = nightPortion(mParams[0]) * night;
            if (Double.isNaN(times[0]) || fixHour(times[1] - times[0]) > fajrDiff) {
                times[0] = times[1] - fajrDiff;
            }
            // Maghrib and Isha by angle at most the night's portion after sunset
            if (mParams[1] == 0) {
                double maghribDiff = nightPortion(mParams[2]) * night;
                if (Double.isNaN(times[4]) || fixHour(times[4] - sunset) > maghribDiff) {
                    times[4] = sunset + maghribDiff;
                }
            }
            if (mParams[3] == 0) {
                double ishaDiff = nightPortion(mParams[4]) * night;
                if (Double.isNaN(times[5]) || fixHour(times[5] - sunset) > ishaDiff) {
                    times[5] = sunset + ishaDiff;
                }
            }
        }
        return times;
    }

    private double nightPortion(double angle) {
        if (mAdjustHighLats == AngleBased) {
            return angle / 60;
        } else if (mAdjustHighLats == MidNight) {
            return 1 / 2.0;
        }
        return 1 / 7.0;
    }

    /**
     * Julian date at 0h UT of that calendar date.
     */
    private static double julianDate(int year, int month, int day) {
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        double a = Math.floor(year / 100.0);
        double b = 2 - a + Math.floor(a / 4);
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
    }

    /**
     * The sun's declination and the equation of time (hours) at a Julian date.
     */
    private static double[] sunPosition(double julianDate) {
        double d = julianDate - 2451545.0;
        double g = fixAngle(357.529 + 0.98560028 * d);
        double q = fixAngle(280.459 + 0.98564736 * d);
        double l = fixAngle(q + 1.915 * dSin(g) + 0.020 * dSin(2 * g));
        double e = 23.439 - 0.00000036 * d;

        double declination = Math.toDegrees(Math.asin(dSin(e) * dSin(l)));
        double rightAscension = fixHour(Math.toDegrees(Math.atan2(dCos(e) * dSin(l), dCos(l))) / 15);
        double equationOfTime = q / 15 - rightAscension;
        return new double[]{declination, equationOfTime};
    }

    private double midDay(double dayPortion) {
        return fixHour(12 - sunPosition(mJulianDate + dayPortion)[1]);
    }

    /**
     * When the sun is the given angle below the horizon, before noon or after it.
     */
    private double sunAngleTime(double angle, double dayPortion, boolean beforeNoon) {
        double declination = sunPosition(mJulianDate + dayPortion)[0];
        double noon = midDay(dayPortion);
        double hourAngle = Math.toDegrees(Math.acos((-dSin(angle) - dSin(declination) * dSin(mLatitude))
                / (dCos(declination) * dCos(mLatitude)))) / 15;
        return noon + (beforeNoon ? -hourAngle : hourAngle);
    }

    /**
     * When an object's shadow is its noon shadow plus factor times its length.
     */
    private double asrTime(int factor, double dayPortion) {
        double declination = sunPosition(mJulianDate + dayPortion)[0];
        double altitude = Math.toDegrees(Math.atan(1 / (factor + Math.tan(Math.toRadians(Math.abs(mLatitude - declination))))));
        return sunAngleTime(-altitude, dayPortion, false);
    }

    private static double dSin(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    private static double dCos(double degrees) {
        return Math.cos(Math.toRadians(degrees));
    }

    private static double fixAngle(double angle) {
        return angle - 360 * Math.floor(angle / 360);
    }

    private static double fixHour(double hour) {
        return hour - 24 * Math.floor(hour / 24);
    }
}
