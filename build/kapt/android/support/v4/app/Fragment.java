package android.support.v4.app;

/** Seen only by kapt: ARouter's route compiler looks this type up and fails without it. */
public class Fragment {
}
