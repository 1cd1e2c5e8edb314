package com.telranix.block.entity;

/** A block entity that can receive EMC. */
public interface EmcAcceptor {
    /** Offers {@code amount}; returns how much was actually accepted. */
    long acceptEmc(long amount);
}
