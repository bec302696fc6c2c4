/*
 * Holds the host name from which the request logic builds its base URLs.
 */
package jp.co.zenteno;

public class BuildTypeConfig {
	public static final String URL = "service.example";
}
