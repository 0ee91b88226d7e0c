/*
 * Wraps one shared AppMeasurement instance and forwards events and user properties to it. The
 * static a method builds that instance once, with double-checked locking on the volatile field b.
 * When app.f() is true, it also subscribes to com.google.firebase.a_2 events that pass a flag to
 * c.zza, and it adds app.e() to the start-up Bundle. Each instance method passes its arguments
 * through the checks in internal.b_2 and drops the call silently on the first check that fails.
 */
package com.google.firebase.analytics.connector;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.measurement.AppMeasurement;
import com.google.firebase.a.d;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class b_2 implements a_2 {
  private static volatile a_2 b;

  @VisibleForTesting
  private final AppMeasurement c;
  @VisibleForTesting
  final Map<String, Object> a;

  private b_2(AppMeasurement measurement) {
    Preconditions.checkNotNull(measurement);
    this.c = measurement;
    this.a = new ConcurrentHashMap<>();
  }

  /**
   * Retrieves the shared instance of {@code a_2}, creating it on first use.
   *
   * <p>
   * Data collected via the returned connector is passed to {@code AppMeasurement}.
   * </p>
   */
  @KeepForSdk
  @RequiresPermission(allOf = {
      "android.permission.INTERNET",
      "android.permission.ACCESS_NETWORK_STATE",
      "android.permission.WAKE_LOCK"
  })
  public static a_2 a(
      com.google.firebase.b_2 app,
      Context context,
      d subscriber) {
    Preconditions.checkNotNull(app);
    Preconditions.checkNotNull(context);
    Preconditions.checkNotNull(subscriber);
    Preconditions.checkNotNull(context.getApplicationContext());

    // The unlocked null test skips locking once b is set; the second test inside the lock stops
    // two racing threads from each building an instance, and volatile makes the finished object
    // visible to other threads.
    if (b == null) {
      synchronized (b_2.class) {
        if (b == null) {
          Bundle bundle = new Bundle(1);
          if (app.f()) {
            // Runnable::run delivers each event on the publishing thread; the handler takes the
            // class lock, so on another thread it waits until b has been assigned.
            subscriber.a(
                com.google.firebase.a_2.class,
                Runnable::run,
                event -> {
                      boolean enabled = ((com.google.firebase.a_2) event.b()).a;
                      synchronized (b_2.class) {
                        b_2 analyticsConnector = (b_2) b;
                        analyticsConnector.c.zza(enabled);
                    }
                  });
            bundle.putBoolean("dataCollectionDefaultEnabled", app.e());
          }
          b = new b_2(AppMeasurement.zza(context, bundle));
        }
      }
    }

    return b;
  }

  @Override
  @KeepForSdk
  public void a(
      @NonNull String origin,
      @NonNull String name,
      Bundle bundle) {
    // A null bundle becomes an empty one so the checks and logEventInternal always get a Bundle.
    if (bundle == null) {
      bundle = new Bundle();
    }

    if (!com.google.firebase.analytics.connector.internal.b_2.a(origin)) {
      return;
    }
    if (!com.google.firebase.analytics.connector.internal.b_2.a(name, bundle)) {
      return;
    }
    if (!com.google.firebase.analytics.connector.internal.b_2.a(origin, name, bundle)) {
      return;
    }
    c.logEventInternal(origin, name, bundle);
  }

  @KeepForSdk
  @Override
  public void a(
      @NonNull String origin,
      @NonNull String name,
      Object value) {
    if (!com.google.firebase.analytics.connector.internal.b_2.a(origin)) {
      return;
    }
    if (!com.google.firebase.analytics.connector.internal.b_2.a(origin, name)) {
      return;
    }
    c.setUserPropertyInternal(origin, name, value);
  }
}
