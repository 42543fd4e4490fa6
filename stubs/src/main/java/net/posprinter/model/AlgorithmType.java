// Stand-in for the POS printer SDK's (net.posprinter) AlgorithmType: how a picture becomes black and
// white dots (see util.BitmapEncoder).
package net.posprinter.model;

public enum AlgorithmType {
    /** A dot is black when its luminance is below the middle grey. */
    Threshold,
    /** Floyd-Steinberg error diffusion. */
    Dithering
}
