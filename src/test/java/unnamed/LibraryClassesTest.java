/*
 * Tests several library-level classes of the app against real framework and library objects
 * instead of mocks: local broadcasts delivered on the main looper, a caching provider, a
 * byte-counting stream, a Binder proxy, Kotlin helper shims, a pooled bitmap resource, a dialog
 * fragment and a profile callback task. The static LocalBroadcastManager instance is cleared
 * before each test, so every test builds its manager from scratch. Tests that depend on posted
 * work idle the main looper before asserting.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;

import androidx.fragment.app.FragmentActivity;
import androidx.profileinstaller.ProfileInstaller;

import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Provider;

/** The app's library-level classes, each with its real collaborators. */
@RunWith(RobolectricTestRunner.class)
public class LibraryClassesTest {
    @Before
    public void reset() {
        // Clearing the singleton makes getInstance build a new manager with empty receiver and
        // action maps.
        LocalBroadcastManager.instance = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Records each delivery as "name:action", so the order of deliveries can be asserted.
     */
    private static BroadcastReceiver receiver(String name, List<String> got) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(name + ":" + intent.getAction());
            }
        };
    }

    @Test
    public void localBroadcastsReachMatchingLiveReceiversOnTheMainLooper() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        List<String> got = new ArrayList<>();
        BroadcastReceiver a = receiver("a", got);
        BroadcastReceiver b = receiver("b", got);
        IntentFilter both = new IntentFilter("one");
        both.addAction("two");
        manager.registerReceiver(a, new IntentFilter("one"));
        manager.registerReceiver(b, both);
        // sendBroadcast returns true once any filter matches, but delivery waits for the main
        // looper, so nothing has arrived yet.
        assertTrue(manager.sendBroadcast(new Intent("one")));
        assertTrue(got.isEmpty());
        idle();
        assertTrue(manager.sendBroadcast(new Intent("two")));
        // No filter lists "three", and a typed intent fails both filters because neither declares
        // a data type, so both sends return false.
        assertFalse(manager.sendBroadcast(new Intent("three")));
        assertFalse(manager.sendBroadcast(new Intent("one").setType("text/plain")));
        idle();
        // Receivers are called in registration order: a before b for "one", then only b for "two".
        assertEquals(Arrays.asList("a:one", "b:one", "b:two"), got);

        got.clear();
        LocalBroadcastManager.ReceiverRecord record = manager.receivers.get(a).get(0);
        assertTrue(manager.sendBroadcast(new Intent("one")));
        // Unregistering a before the queued delivery runs marks its record dead, so only b is
        // called and the "one" entry shrinks to one record.
        manager.unregisterReceiver(a);
        idle();
        assertEquals(Arrays.asList("b:one"), got);
        assertTrue(record.dead);
        assertEquals(1, manager.actionFilters.get("one").size());
        manager.unregisterReceiver(b);
        // Removing the last receiver empties both maps, after which every send reports no match.
        assertTrue(manager.actionFilters.isEmpty() && manager.receivers.isEmpty());
        assertFalse(manager.sendBroadcast(new Intent("one")));
    }

    @Test
    public void scopedProviderAsksItsDelegateOnce() {
        int[] calls = {0};
        // The delegate answers a fresh object only on its first call, so a second call would show
        // up as "again" instead of the same instance.
        Provider<Object> scoped = ScopedProvider.provider((Provider<Object>) () -> ++calls[0] == 1 ? new Object() : "again");
        Object first = scoped.get();
        assertSame(first, scoped.get());
        // Wrapping a provider that is already scoped returns it unchanged.
        assertSame(scoped, ScopedProvider.provider(scoped));
        Provider<Object> nothing = ScopedProvider.provider((Provider<Object>) () -> ++calls[0] == 2 ? null : "again");
        assertNull(nothing.get());
        assertNull(nothing.get());
        // A null first result is cached as well: the second get does not reach the delegate, so
        // the count stays at 2.
        assertEquals(2, calls[0]);

        List<Provider<Object>> self = new ArrayList<>();
        self.add(ScopedProvider.provider((Provider<Object>) () -> {
            if (++calls[0] == 3) {
                self.get(0).get();
            }
            return new Object();
        }));
        // A delegate that calls back into the same scoped provider during its first call makes get
        // throw IllegalStateException.
        assertThrows(IllegalStateException.class, self.get(0)::get);
    }

    @Test
    public void byteCountingStreamCountsWithinBounds() {
        ByteCountingStream out = new ByteCountingStream();
        out.write(7);
        out.write(new byte[5]);
        out.write(new byte[10], 2, 8);
        out.write(new byte[10], 10, 0);
        // 1 + 5 + 8 + 0 = 14 bytes; offset 10 with length 0 sits exactly at the end and is
        // accepted.
        assertEquals(14, out.byteCount);
        // Negative offset, negative length, 3 + 8 past the end, offset 11 past the end, and 1 +
        // Integer.MAX_VALUE overflowing int; each must throw without changing the count.
        int[][] bad = {{-1, 1}, {0, -1}, {3, 8}, {11, 0}, {1, Integer.MAX_VALUE}};
        for (int[] b : bad) {
            assertThrows(IndexOutOfBoundsException.class, () -> out.write(new byte[10], b[0], b[1]));
        }
        assertEquals(14, out.byteCount);
    }

    @Test
    public void remoteProxySendsTheTokenFirstAndRecyclesItsParcels() throws Exception {
        String descriptor = "com.talvenix.IRemote";
        Parcel[] replies = new Parcel[1];
        Binder binder = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                replies[0] = reply;
                // enforceInterface throws unless the proxy wrote the descriptor token before the
                // caller's data.
                data.enforceInterface(descriptor);
                int value = data.readInt();
                if (code == 2) {
                    reply.writeException(new IllegalStateException("remote " + value));
                } else {
                    reply.writeNoException();
                    reply.writeInt(value * 2);
                }
                return true;
            }
        };
        RemoteInterfaceProxy proxy = new RemoteInterfaceProxy(binder, descriptor);
        Parcel data = proxy.obtainRequest();
        data.writeInt(21);
        Parcel reply = proxy.transactAndReadException(data, 1);
        // Code 1 doubles the argument, 21 to 42; the data parcel is already recycled (size 0) when
        // the call returns.
        assertEquals(42, reply.readInt());
        assertEquals(0, data.dataSize());

        Parcel failing = proxy.obtainRequest();
        failing.writeInt(5);
        // An exception written by the remote side is rethrown locally with its message, and both
        // the request and the reply parcel are recycled.
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> proxy.transactAndReadException(failing, 2));
        assertEquals("remote 5", e.getMessage());
        assertEquals(0, failing.dataSize());
        assertEquals(0, replies[0].dataSize());
    }

    @Test
    public void kotlinHelpersSuppressAndReferenceClasses() {
        SuppressingThrowableHandler handler = new SuppressingThrowableHandler();
        Exception main = new Exception("main");
        Exception other = new Exception("other");
        handler.addSuppressed(main, other);
        // addSuppressed attaches the second throwable to the first; a null in either position
        // throws NullPointerException.
        assertArrayEquals(new Throwable[]{other}, main.getSuppressed());
        assertThrows(NullPointerException.class, () -> handler.addSuppressed(null, other));
        assertThrows(NullPointerException.class, () -> handler.addSuppressed(main, null));
        // createKotlinClass wraps a Java class, and getJClass hands the same class back.
        assertEquals(String.class, ReflectionFactoryHolder.createKotlinClass(String.class).getJClass());
    }

    @Test
    public void bitmapResourceGoesBackIntoThePool() {
        LruBitmapPool pool = new LruBitmapPool(1 << 20);
        Bitmap bitmap = Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888);
        BitmapResource resource = BitmapResource.obtain(pool, bitmap);
        // 10 × 20 pixels × 4 bytes for ARGB_8888 = 800 bytes.
        assertEquals(800, resource.getSize());
        resource.initialize();
        resource.recycle();
        // recycle returns the bitmap to the pool instead of freeing it, so the pool grows by 800
        // and hands back the same object for matching dimensions and config.
        assertEquals(800, pool.getCurrentSize());
        assertSame(bitmap, pool.get(10, 20, Bitmap.Config.ARGB_8888));
        // obtain answers null for a null bitmap.
        assertNull(BitmapResource.obtain(pool, null));
    }

    @Test
    public void alertDialogFragmentShowsTheGivenDialogElseBuildsOne() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<DialogInterface> cancelled = new ArrayList<>();
        AlertDialogFragment given = new AlertDialogFragment();
        given.dialog = new Dialog(activity);
        given.cancelListener = cancelled::add;
        given.show(activity.getSupportFragmentManager(), "given");
        idle();
        // A preset dialog is shown as it is, and its cancel reaches cancelListener with that
        // dialog.
        assertSame(given.dialog, given.getDialog());
        assertTrue(given.dialog.isShowing());
        given.dialog.cancel();
        idle();
        assertEquals(Arrays.asList(given.dialog), cancelled);

        AlertDialogFragment plain = new AlertDialogFragment();
        plain.show(activity.getSupportFragmentManager(), "plain");
        idle();
        // Without a preset dialog the fragment builds an AlertDialog on a context that wraps the
        // activity.
        AlertDialog built = plain.alertDialog;
        assertSame(activity, ((android.content.ContextWrapper) built.getContext()).getBaseContext());
        // Later onCreateDialog calls return the dialog already built.
        assertSame(built, plain.onCreateDialog(null));
    }

    @Test
    public void profileCallbackTaskHandsCodeAndDataOn() {
        List<Object> got = new ArrayList<>();
        Object data = new Object();
        new ProfileCallbackTask(new ProfileInstaller.DiagnosticsCallback() {
            @Override
            public void onDiagnosticReceived(int code, Object d) {
                got.add("diagnostic");
            }

            @Override
            public void onResultReceived(int code, Object d) {
                got.add(code);
                got.add(d);
            }
        }, 7, data).run();
        // run forwards its code and data to onResultReceived only; onDiagnosticReceived is never
        // called.
        assertEquals(Arrays.asList(7, data), got);
    }
}
