// Stand-in for the maker's ad wall of the ad SDK (not rebuilt): only used as a field type.
package com.brinedor.ads.wallmode;

public class FotoMode3Wall {
}
