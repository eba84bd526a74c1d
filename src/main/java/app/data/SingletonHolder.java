/*
 * Holds a public volatile static slot for a shared instance and no other state or behaviour.
 */
package app.data;

public final class SingletonHolder {
    public static volatile SingletonHolder instance;
}
