package com.valtator.internal;

/** A part of the SDK that Nimbus.initialize installs; listed in META-INF/services. */
public interface Component {
    void install();
}
