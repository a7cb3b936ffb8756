/*
 * Subclass of the AndroidX FileProvider with no added behaviour.
 */
package com.briterel.aa.services;

import androidx.core.content.FileProvider;

public class WtsFileProvider extends FileProvider {}
