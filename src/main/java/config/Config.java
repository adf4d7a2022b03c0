package config;

/**
 * The flag is static and shared by the whole process, and stays false until code assigns it.
 */
public class Config {

    // default - false
    public static boolean enabled = false;
}
