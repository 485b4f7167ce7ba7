/*
 * Turns a font resource, a family description made of resource files, or a set of font URIs into a
 * Typeface. It uses the platform Font, FontFamily and Typeface.CustomFallbackBuilder builders. The
 * two multi-font paths add every member that loads to one family, then call findBestFont, which
 * ranks members with styleDistance against the requested style bits. The typeface takes the style
 * of the winning member. The stream and legacy entry points always throw, so only the other three
 * methods produce typefaces.
 */
package font;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.ParcelFileDescriptor;

import compat.FontProviderBase;
import fonts.FontFamilyInfo;
import fonts.FontFileInfo;
import provider.FontInfo;

import java.io.IOException;
import java.io.InputStream;

/**
 * Builds typefaces with the Font and FontFamily builders. Every creation path returns null instead
 * of throwing when the platform rejects a font.
 */
public final class FontProvider29 extends FontProviderBase {
    public FontProvider29(int wantedSdkVersion) {
        super(wantedSdkVersion);
    }

    // Weight difference in steps of 100, plus 2 when the slant differs.
    public static int styleDistance(FontStyle style, FontStyle target) {
        // Integer division drops partial steps. For example, 700 upright against 400 italic gives
        // 300 / 100 = 3, plus 2, so 5; 650 against 400 gives 2.
        return (Math.abs(style.getWeight() - target.getWeight()) / 100)
                + (style.getSlant() == target.getSlant() ? 0 : 2);
    }

    /**
     * Style bit 1 selects weight 700 (else 400) and bit 2 selects slant 1 (else 0). The family
     * must hold at least one font, since index 0 is read unconditionally. On equal distances the
     * lower index is kept, because only a strictly smaller distance replaces it.
     */
    public static Font findBestFont(FontFamily family, int style) {
        // Example: style 3 asks for weight 700 at slant 1, and style 0 asks for 400 at slant 0;
        // bits above the second are ignored.
        FontStyle fontStyle = new FontStyle((style & 1) != 0 ? 700 : 400, (style & 2) != 0 ? 1 : 0);
        Font font = family.getFont(0);
        int bestDistance = styleDistance(fontStyle, font.getStyle());

        // The loop starts at 1 because index 0 already seeded font and bestDistance. Example: with
        // style 1, members at 400 upright, 700 upright and 700 at slant 1 score 3, 0 and 2, so the
        // second wins.
        for (int i = 1; i < family.getSize(); ++i) {
            Font currentFont = family.getFont(i);
            int currentDistance = styleDistance(fontStyle, currentFont.getStyle());
            if (currentDistance < bestDistance) {
                font = currentFont;
                bestDistance = currentDistance;
            }
        }

        return font;
    }

    @Override
    public final Typeface createFromResourceId(Context context, Resources res, int id, String point, int ttcIndex) {
        Typeface result = null;

        try {
            // No weight or slant is set, so the builder takes them from the font file.
            Font font = new Font.Builder(res, id).build();
            FontFamily family = new FontFamily.Builder(font).build();
            // The typeface takes its style from the one font, so it renders as that font was
            // built.
            result = new Typeface.CustomFallbackBuilder(family).setStyle(font.getStyle()).build();
        } catch (Exception e) {
            // Any failure, whether an IOException from loading or a platform rejection, ends as
            // null.
            result = null;
        }

        return result;
    }

    @Override
    public final Typeface createFromInputStream(Context context, InputStream inputStream) {
        // Always throws, whatever the stream; callers of this provider must use the resource,
        // file-info or URI paths.
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    @Override
    public final Typeface createFromResources(Context context, FontFamilyInfo authority, Resources res, int style) {
        Typeface result = null;

        try {
            // A null authority or fontFiles throws inside the outer try, so that case also ends as
            // null.
            FontFileInfo[] files = authority.fontFiles;
            FontFamily.Builder builder = null;

            // FontFamily.Builder needs a first font, so the first readable file seeds it. A file
            // that throws IOException is skipped.
            for (int index = 0; index < files.length; ++index) {
                FontFileInfo file = files[index];

                try {
                    // Each file's own weight, italic flag, collection index and variation settings
                    // are set on its Font explicitly.
                    Font font = new Font.Builder(res, file.resourceId)
                            .setWeight(file.weight)
                            .setSlant(file.italic ? 1 : 0)
                            .setTtcIndex(file.ttcIndex)
                            .setFontVariationSettings(file.variationSettings)
                            .build();
                    if (builder == null) {
                        builder = new FontFamily.Builder(font);
                    } else {
                        // addFont throws IllegalArgumentException for a style already in the
                        // family. That is not an IOException, so two files with the same weight
                        // and slant send the whole method to the outer catch and a null result.
                        builder.addFont(font);
                    }
                } catch (IOException e) {
                    // Example: of three files where only the first throws, the second seeds the
                    // builder and the third is added to it.
                    continue;
                }
            }

            // builder is still null when every file failed, and then the method returns null.
            if (builder != null) {
                FontFamily family = builder.build();
                result = new Typeface.CustomFallbackBuilder(family).setStyle(findBestFont(family, style).getStyle()).build();
            }
        } catch (Exception e) {
            result = null;
        }

        return result;
    }

    @Override
    public final Typeface createFromFontInfo(Context context, FontInfo[] members, int style) {
        Typeface result = null;
        // The resolver is fetched outside the try, so a null context throws instead of yielding
        // null.
        ContentResolver cr = context.getContentResolver();

        try {
            FontFamily.Builder builder = null;

            for (int index = 0; index < members.length; ++index) {
                FontInfo font = members[index];

                // try-with-resources closes the descriptor once the Font is built. A null
                // descriptor or an IOException skips only that member.
                try (ParcelFileDescriptor fd = cr.openFileDescriptor(font.uri, "r", null)) {
                    if (fd == null) {
                        continue;
                    }
                    // Weight, italic flag and collection index come from the member; unlike the
                    // resource path, no variation settings are applied.
                    Font resFont = new Font.Builder(fd)
                            .setWeight(font.weight)
                            .setSlant(font.italic ? 1 : 0)
                            .setTtcIndex(font.ttcIndex).build();
                    // As in createFromResources, a repeated style makes addFont throw
                    // IllegalArgumentException, which the outer catch turns into null.
                    if (builder == null) {
                        builder = new FontFamily.Builder(resFont);
                    } else {
                        builder.addFont(resFont);
                    }
                } catch (IOException e) {
                }
            }

            if (builder != null) {
                FontFamily family = builder.build();
                // The typeface style is the style of the member closest to the requested bits, not
                // the raw request.
                result = new Typeface.CustomFallbackBuilder(family).setStyle(findBestFont(family, style).getStyle()).build();
            }
        } catch (Exception e) {
            result = null;
        }

        return result;
    }

    @Override
    public final FontInfo createFromFontInfoLegacy(FontInfo[] members, int style) {
        // Always throws, like createFromInputStream.
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }
}
