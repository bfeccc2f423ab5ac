package com.cynolin.uao.interfaces;

/**
 * Told what text was read from a captured document image. The screens register it; no reader is
 * wired in.
 */
public interface IImageOCRListener {
}
