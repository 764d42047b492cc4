/*
 * Marks this class as a NeoForge mod under MOD_ID and provides a logger named by that id.
 */
package org.hp.hpslib;

import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(Hpslib.MOD_ID)
public final class Hpslib {

    public static final String MOD_ID = "hpslib";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
}
