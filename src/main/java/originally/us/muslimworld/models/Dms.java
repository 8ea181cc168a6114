package originally.us.muslimworld.models;

/**
 * An angle in degrees, minutes and seconds, measured from north.
 */
public class Dms {
    public final int degrees;
    public final int minutes;
    public final double seconds;

    public Dms(double decimalDegrees) {
        degrees = (int) decimalDegrees;
        double rest = (decimalDegrees - degrees) * 60;
        minutes = (int) rest;
        seconds = (rest - minutes) * 60;
    }

    /**
     * The angle in decimal degrees, measured from the given direction (north is the only one).
     */
    public double getDecimalValue(Direction direction) {
        return degrees + minutes / 60.0 + seconds / 3600.0;
    }
}
