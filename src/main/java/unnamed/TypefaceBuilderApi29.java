/*
 * Builds Typeface objects from font resources, font family descriptions, or content-provider font
 * URIs. Each font that loads is added to a single FontFamily.Builder. The typeface's style is then
 * taken from the family member closest to the requested style bits, as measured by styleDistance.
 * Fonts whose loading throws IOException are skipped, and either an empty result or any other
 * exception during building gives null. findBestInfo always throws.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

public class TypefaceBuilderApi29 extends FontProviderBase {
    /**
     * Each 100 of weight difference costs 1 (integer division), and a slant mismatch costs 2.
     * Example: 400 upright against 700 italic gives 3 + 2 = 5, while 450 against 400 gives 0.
     */
    public static int styleDistance(FontStyle i, FontStyle j) {
        return (Math.abs(i.getWeight() - j.getWeight()) / 100) + (i.getSlant() == j.getSlant() ? 0 : 2);
    }

    @Override
    public FontUriInfo findBestInfo(FontUriInfo[] fonts, int style) {
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    @Override
    public Typeface createFromResourcesFontFile(Context context, Resources resources, int id, String fontName, int style) {
        try {
            // The single resource font forms its own family, and the typeface keeps that font's
            // own style whatever style is requested.
            Font font = new Font.Builder(resources, id).build();
            FontFamily.Builder builder = new FontFamily.Builder(font);
            FontFamily fontFamily = builder.build();
            Typeface.CustomFallbackBuilder builder1 = new Typeface.CustomFallbackBuilder(fontFamily);
            return builder1.setStyle(font.getStyle()).build();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Typeface createFromFontFamilyFiles(Context context, FontFamilyRequest fontFamily, Resources resources, int style) {
        FontFamily.Builder builder = null;

        try {
            int i = 0;
            FontFileInfo[] entries = fontFamily.getEntries();
            int count = entries.length;
            for(; i < count; ++i) {
                FontFileInfo info = entries[i];

                try {
                    Font.Builder builder2 = new Font.Builder(resources, info.getResourceId());
                    Font font = builder2.setWeight(info.getWeight()).setSlant(info.isItalic() ? 1 : 0).setTtcIndex(info.getTtcIndex()).setFontVariationSettings(info.getVariationSettings()).build();
                    // The first font that loads seeds the builder, because FontFamily.Builder is
                    // constructed from one font; later fonts are added to it.
                    if (builder == null) {
                        builder = new FontFamily.Builder(font);
                    } else {
                        builder.addFont(font);
                    }
                } catch (IOException e) {
                    // Fonts that fail to load are skipped.
                }
            }

            // The builder is still null here when there are no entries or every entry failed to
            // load.
            if (builder == null) {
                return null;
            }

            FontFamily fontFamily2 = builder.build();
            Typeface.CustomFallbackBuilder b = new Typeface.CustomFallbackBuilder(fontFamily2);
            Font bestFont = this.findBestFont(fontFamily2, style);
            return b.setStyle(bestFont.getStyle()).build();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal, FontUriInfo[] fonts, int style) {
        ContentResolver resolver = context.getContentResolver();

        try {
            FontFamily.Builder builder = null;
            int i = 0;
            int count = fonts.length;

            for(; i < count; ++i) {
                FontUriInfo font = fonts[i];

                try {
                    ParcelFileDescriptor pfd = resolver.openFileDescriptor(font.getUri(), "r", cancellationSignal);
                    // openFileDescriptor can return null, and that URI is then skipped just like
                    // one that failed to load.
                    if (pfd == null) {
                        continue;
                    }

                    try {
                        Font.Builder builder2 = new Font.Builder(pfd);
                        Font font2 = builder2.setWeight(font.getWeight()).setSlant(font.isItalic() ? 1 : 0).setTtcIndex(font.getTtcIndex()).build();
                        if (builder == null) {
                            builder = new FontFamily.Builder(font2);
                        } else {
                            builder.addFont(font2);
                        }
                    } catch (Throwable error) {
                        try {
                            pfd.close();
                        } catch (Throwable closeError) {
                            error.addSuppressed(closeError);
                        }

                        throw error;
                    }
                    // On the success path the descriptor is closed once the font has been built.
                    pfd.close();
                } catch (IOException e) {
                    // Fonts that fail to load are skipped.
                }
            }

            if (builder != null) {
                FontFamily fontFamily = builder.build();
                Typeface.CustomFallbackBuilder builder3 = new Typeface.CustomFallbackBuilder(fontFamily);
                Font bestFont = this.findBestFont(fontFamily, style);
                return builder3.setStyle(bestFont.getStyle()).build();
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public final Font findBestFont(FontFamily family, int style) {
        // Bit 1 of style requests weight 700 instead of 400, and bit 2 requests italic. Example:
        // style 3 wants 700 italic; against fonts at 400 upright (distance 5) and 700 upright
        // (distance 2), the second wins.
        int weight = (style & 1) != 0 ? 700 : 400;
        boolean italic = (style & 2) != 0;
        FontStyle desiredStyle = new FontStyle(weight, italic ? 1 : 0);
        // Both callers in this class build the family from a seeded builder, so font 0 exists.
        // Ties keep the earlier font, because only a strictly smaller distance replaces it.
        Font bestFont = family.getFont(0);
        int minDistance = styleDistance(desiredStyle, bestFont.getStyle());

        for(int i = 1; i < family.getSize(); ++i) {
            Font candidate = family.getFont(i);
            int candidateDistance = styleDistance(desiredStyle, candidate.getStyle());
            if (candidateDistance < minDistance) {
                bestFont = candidate;
                minDistance = candidateDistance;
            }
        }

        return bestFont;
    }
}
