package android.support.v4.app;

/**
 * Seen by kapt alone, never compiled into the app: ARouter's RouteProcessor looks this type up by
 * name to tell support fragments from others, and fails when it is missing from the class path.
 */
public class Fragment {
}
