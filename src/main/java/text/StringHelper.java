package text;

public final class StringHelper {
    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    public static String concat(int capacity, String text, int number) {
        return new StringBuilder(capacity).append(text).append(number).toString();
    }
}
