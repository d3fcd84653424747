/*
 * Splits one log line of at most 5120 chars into eleven sections and turns each enabled section
 * into a ContentUnit subtype, returned in section order. A single cursor, fieldBeginPos, walks the
 * line once from left to right. Each of sections 1 to 10 leaves the cursor on the ^A that closes
 * it, and the next section starts from there, so the sections must be handled in this fixed order.
 * The framework entry point turns its config map into per-section on/off flags and a CG filter
 * switch, then hands off to the static overloads, which default everything to on. Each failed
 * check logs at debug level and returns null for the whole line instead of a partial list.
 */
package com.telnenor.loganalyzer.input.newpvlog;

import com.telnenor.loganalyzer.framework.model.ContentUnit;
import com.telnenor.loganalyzer.framework.plugin.Parser;
import com.telnenor.loganalyzer.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Keeps no per-call state in fields; the fields are static constants, and all parsing state lives
 * in locals of the static three-argument parse.
 */
public class NewPVLogParser implements Parser {
    /**
     * Each rejection below logs a reason and then the raw line at debug level only, so dropped
     * lines are silent unless debug logging is enabled for this class.
     */
    private final static Log LOG = LogFactory.getLog(NewPVLogParser.class);

    /**
     * Matches a whole pid such as mm_12_345_6: the letters mm, then three runs of one or more
     * digits, each after an underscore. The anchors allow nothing before or after it, so mm_1_2
     * and mm_1_2_3x do not match. CASE_INSENSITIVE means MM_1_2_3 matches too.
     */
    final private static Pattern PID_PATTERN = Pattern.compile("(^mm_[\\d]+_[\\d]+_[\\d]+$)", Pattern.CASE_INSENSITIVE);
    /**
     * Despite the name, this limits the whole line's length in chars, not a single field. A
     * 5120-char line is parsed and a 5121-char line is dropped before any scanning.
     */
    final private static int MAX_FIELD_LENGTH = 5120;
    /**
     * Number of sections, and the exact length the flags array must have; flags[i] switches
     * section i + 1.
     */
    final private static int SECTIONS = 11;
    /**
     * Octal literals, so these are chars 1, 2 and 3. ^A closes a section. ^B separates fields
     * inside a section and records in sections 6 and 9. ^C separates sub-items: nbchannel entries
     * in section 4, the fields inside each record of sections 6 and 9, and the optional confidence
     * after the page category in section 5.
     */
    final private static char CONTROL_A = 0001;
    final private static char CONTROL_B = 0002;
    final private static char CONTROL_C = 0003;

    /**
     * Builds the flags from config keys Section1 to Section11. A section is turned off only when
     * its value is exactly the string "false", so a missing key, "FALSE" or "no" leaves it on.
     * isCGFiltered works the same way and defaults to on. config must not be null, since get is
     * called on it before anything else.
     */
    @Override
    public List<ContentUnit> parse(String newpvLineText, Map<String, String> config) {
        boolean[] flags = new boolean[SECTIONS];
        boolean isCGFilter = true;
        // Example: a config of {Section3=false, Section11=false} gives false at indexes 2 and 10.
        // The result then lacks the site unit and the verify unit, although section 11's verify
        // check still runs.
        for (int i = 0; i < SECTIONS; i++) {
            if ("false".equals(config.get("Section" + (i + 1)))) {
                flags[i] = false;
            } else {
                flags[i] = true;
            }
        }
        if ("false".equals(config.get("isCGFiltered"))) {
            isCGFilter = false;
        }
        // The instance adds nothing but this translation from config to flags; the actual parsing
        // is shared with the static callers.
        return parse(newpvLineText, flags, isCGFilter);
    }

    /**
     * For callers without a config: every section on and the CG filter on. This behaves the same
     * as the instance method given an empty map, where every get returns null and so no value
     * equals "false".
     */
    public static List<ContentUnit> parse(String newpvLineText) {
        // Eleven trues, one per section. A different count would make the three-argument parse
        // reject every line.
        boolean[] flags = new boolean[]{true, true, true, true, true, true, true, true, true, true, true};
        return parse(newpvLineText, flags);
    }

    /**
     * Keeps the CG filter on. flags must have exactly SECTIONS entries, or the line is dropped.
     */
    public static List<ContentUnit> parse(String line, boolean[] flags) {
        return parse(line, flags, true);
    }

    /**
     * Returns the units of the enabled sections in section order, or null when the line is too
     * long, flags has the wrong length, or a section fails a check. A disabled section is still
     * stepped over so the cursor stays aligned, but it adds no unit. Sections 2 and 11 are always
     * read and checked fully, whatever their flags say. line must not be null, because its length
     * is read first.
     */
    public static List<ContentUnit> parse(String line, boolean[] flags, boolean isCGFiltered) {
        // The single cursor: between sections it sits on the ^A that closed the previous section,
        // and inside a section it moves past each separator it consumes.
        int fieldBeginPos = 0;
        // Read once; the line is never changed, so this bound holds for the whole scan.
        int length = line.length();

        // Units are appended as each section completes. A disabled section leaves no placeholder,
        // so later units shift forward and cannot be found by fixed index.
        List<ContentUnit> units = new ArrayList<ContentUnit>();


        if (length > MAX_FIELD_LENGTH) { //如果日志长度超过最大限制，则该条日志丢弃
            LOG.debug("log length > max log length(" + MAX_FIELD_LENGTH + ")error");
            LOG.debug(line);
            return null;
        }

        // Runs after the length test, so a line that is both too long and paired with wrong flags
        // is logged as too long.
        if (flags.length != SECTIONS) {
            LOG.debug("flag length != field num error");
            LOG.debug(line);
            return null;
        }


        // One-based, used both in log messages and as flags[sectionNum - 1]. It is bumped once per
        // section, and section 11 depends on the exact value it ends with.
        int sectionNum = 1;

        // section1
        if (!flags[sectionNum - 1]) { // skip for disabled
            // The section's fields are neither read nor checked. The cursor jumps to the first ^A,
            // which closes section 1, and no unit is added, so later units move up in the list
            // and cannot be found by position.
            int nextA = line.indexOf(CONTROL_A, fieldBeginPos);
            // With no ^A anywhere, the later sections cannot exist, so the line is dropped even
            // though section 1 itself is ignored.
            if (nextA == -1) {
                LOG.debug("no ^A after section" + sectionNum + " if section" + sectionNum + "'s flag is false");
                LOG.debug(line);
                return null;
            } else {
                // The cursor lands on the ^A itself, not after it, which is the same place the two
                // enabled branches leave it.
                fieldBeginPos = nextA;
            }
        } else if (fieldBeginPos < length && line.charAt(fieldBeginPos) == CONTROL_A) {
            // Section 1 starts the line, so the line's first character closes an empty one.
            VersionSection versionSection = VersionSection.getEmptySectiion();
            // The cursor stays at 0, which is that ^A, so section 2 starts from the same position
            // as in the other branches.
            units.add(versionSection);
        } else {
            // The version is everything before the first ^A. Example: "v2^A..." gives the version
            // "v2" and leaves the cursor at index 2.
            VersionSection versionSection = new VersionSection();
            int nextA = line.indexOf(CONTROL_A, fieldBeginPos);
            if (nextA == -1) {
                LOG.debug("no ^A after section" + sectionNum);
                LOG.debug(line);
                return null;
            } else {
                versionSection.setVersion(line.substring(fieldBeginPos, nextA));
                fieldBeginPos = nextA;
            }

            // Only the populated unit is named here. The empty unit from getEmptySectiion gets no
            // setName call in this method.
            versionSection.setName("VersionSection");
            units.add(versionSection);

        }
        sectionNum++;

        //section2
        CommonSection commonSection = new CommonSection();

        // section2 is not ""
        if (fieldBeginPos + 1 < length && line.charAt(fieldBeginPos + 1) == CONTROL_A) { // section 2 is not allowed to be ""
            LOG.debug("section2 is \"\"");
            LOG.debug(line);
            return null;
        }
        // Steps past section 1's closing ^A onto the timestamp's first char. If that ^A was the
        // line's last char, the test above was false, the cursor is now at length, and the
        // timestamp lookup fails.
        fieldBeginPos++;

        // section2 timestamp
        int nextB = line.indexOf(CONTROL_B, fieldBeginPos);
        if (nextB == -1) {
            LOG.debug("section2 ^B num error in timestamp");
            LOG.debug(line);
            return null;
        } else {
            commonSection.setTimestamp(line.substring(fieldBeginPos, nextB));
            fieldBeginPos = nextB + 1; // move one char
        }

        // section2 pid
        nextB = line.indexOf(CONTROL_B, fieldBeginPos);
        if (nextB == -1) {
            LOG.debug("section2 ^B num error in pid");
            LOG.debug(line);
            return null;
        } else {
            commonSection.setPID(line.substring(fieldBeginPos, nextB));
            // The whole pid text is checked against PID_PATTERN; an empty result from
            // StringUtility.parseString drops the line.
            String pidValue = StringUtility.parseString(commonSection.getPID(), PID_PATTERN);
            if ("".equals(pidValue)) {
                //if pid is illlegal, then discard the logs.
                LOG.debug("pid pattern error");
                LOG.debug(line);
                return null;
            }
            fieldBeginPos = nextB + 1; // move one char
        }

        // section2 processpath
        nextB = line.indexOf(CONTROL_B, fieldBeginPos);
        if (nextB == -1) {
            LOG.debug("section2 ^B num error in processpath");
            LOG.debug(line);
            return null;
        } else {
            // Kept for the CG filter check that follows the user agent.
            commonSection.setProcessPath(line.substring(fieldBeginPos, nextB));
            fieldBeginPos = nextB + 1; // move one char
        }

        // section2 userip
        nextB = line.indexOf(CONTROL_B, fieldBeginPos);
        if (nextB == -1) {
            LOG.debug("section2 ^B num error in userip");
            LOG.debug(line);
            return null;
        } else {
            // Like all section 2 values, stored as the raw substring without format checks.
            commonSection.setUserIP(line.substring(fieldBeginPos, nextB));
            fieldBeginPos = nextB + 1; // move one char
        }

        // section2 cookie
        nextB = line.indexOf(CONTROL_B, fieldBeginPos);
        if (nextB == -1) {
            LOG.debug("section2 ^B num error in cookie");
            LOG.debug(line);
            return null;
        } else {
            commonSection.setCookie(line.substring(fieldBeginPos, nextB));
            fieldBeginPos = nextB + 1; // move one char
        }

        // section2 sessionid
        nextB = line.indexOf(CONTROL_B, fieldBeginPos);
        if (nextB == -1) {
            LOG.debug("section2 ^B num error in sessionid");
            LOG.debug(line);
            return null;
        } else {
            // The session ID feeds two later checks: it must be at least 4 chars, and its first
            // four chars must equal section 11.
            commonSection.setSessionID(line.substring(fieldBeginPos, nextB));
            fieldBeginPos = nextB + 1; // move one char
        }

        // section2 cg
        nextB = line.indexOf(CONTROL_B, fieldBeginPos);
        if (nextB == -1) {
            LOG.debug("section2 ^B num error in cg");
            LOG.debug(line);
            return null;
        } else {
            // Stored as is; the CG filter below looks at processPath, not at this field.
            commonSection.setCG(line.substring(fieldBeginPos, nextB));
            fieldBeginPos = nextB + 1; // move one char
        }

        // section2 viewtype
        nextB = line.indexOf(CONTROL_B, fieldBeginPos);
        if (nextB == -1) {
            LOG.debug("section2 ^B num error in viewtype");
            LOG.debug(line);
            return null;
        } else {
            commonSection.setViewType(line.substring(fieldBeginPos, nextB));
            fieldBeginPos = nextB + 1; // move one char

        }
        //section2 viewsubcategory
        nextB = line.indexOf(CONTROL_B, fieldBeginPos);
        if (nextB == -1) {
            LOG.debug("section2 ^B num error in viewsubtype");
            LOG.debug(line);
            return null;
        } else {
            commonSection.setViewSubCategory(line.substring(fieldBeginPos, nextB));
            fieldBeginPos = nextB + 1; // move one char
        }

        // section2 sourcecode
        nextB = line.indexOf(CONTROL_B, fieldBeginPos);
        if (nextB == -1) {
            LOG.debug("section2 ^B num error in sourcecode");
            LOG.debug(line);
            return null;
        } else {
            commonSection.setSourceCode(line.substring(fieldBeginPos, nextB));
            fieldBeginPos = nextB + 1; // move one char
        }

        // section2 ABTag
        nextB = line.indexOf(CONTROL_B, fieldBeginPos);
        if (nextB == -1) {
            LOG.debug("section2 ^B num error in abtag");
            LOG.debug(line);
            return null;
        } else {
            // Stored as read. Section 2's field order is fixed, so a missing ^B in an earlier
            // field would shift every later value by one.
            commonSection.setABTag(line.substring(fieldBeginPos, nextB));
            fieldBeginPos = nextB + 1; // move one char
        }

        // section2 followrequest
        nextB = line.indexOf(CONTROL_B, fieldBeginPos);
        if (nextB == -1) {
            LOG.debug("section2 ^B num error in followrequest");
            LOG.debug(line);
            return null;
        } else {
            commonSection.setFollowRequest(line.substring(fieldBeginPos, nextB));
            fieldBeginPos = nextB + 1; // move one char
        }

        // section2 fromurl
        nextB = line.indexOf(CONTROL_B, fieldBeginPos);
        if (nextB == -1) {
            LOG.debug("section2 ^B num error in fromurl");
            LOG.debug(line);
            return null;
        } else {
            commonSection.setFromURL(line.substring(fieldBeginPos, nextB));
            fieldBeginPos = nextB + 1; // move one char
        }

        // section2 topframerefer
        nextB = line.indexOf(CONTROL_B, fieldBeginPos);
        if (nextB == -1) {
            LOG.debug("section2 ^B num error in topframerefer");
            LOG.debug(line);
            return null;
        } else {
            commonSection.setTopFrameRefer(line.substring(fieldBeginPos, nextB));
            fieldBeginPos = nextB + 1; // move one char
        }

        // section2 windowreferer
        nextB = line.indexOf(CONTROL_B, fieldBeginPos);
        if (nextB == -1) {
            LOG.debug("section2 ^B num error in windowreferer");
            LOG.debug(line);
            return null;
        } else {
            commonSection.setWindowRefer(line.substring(fieldBeginPos, nextB));
            fieldBeginPos = nextB + 1; // move one char
        }

        // section2 userAgent
        while (true) {
            if (fieldBeginPos == length) {
                LOG.debug("unexpected end after commonsection");
                LOG.debug(line);
                return null;
            }

            char currentChar = line.charAt(fieldBeginPos);

            if (currentChar == CONTROL_A) {
                commonSection.setUserAgent(line.substring(nextB + 1, fieldBeginPos));
                commonSection.setName("CommonSection");
                // The cursor stays on the closing ^A, the position every later section expects.
                break;
            } else if (currentChar == CONTROL_B) { //do not allow CONTROL_B in userAgent
                LOG.debug("too many ^B in commonsection");
                LOG.debug(line);
                return null;
            } else {
                fieldBeginPos += 1;
            }
        }

        // With CG filtering on, which is the default, a processPath that begins with "1:" drops
        // the whole line. For example, "1:/x" is rejected while "01:/x" or "2:/x" pass. Turning
        // isCGFiltered off keeps such lines.
        if (isCGFiltered && commonSection.getProcessPath() != null) {
            if (commonSection.getProcessPath().startsWith("1:")) {
                LOG.debug("processpath start with \"1:\" ,while cgfilter is true");
                LOG.debug(line);
                return null;
            }
        }

        // The length test also guards the substring(0, 4) in the section 11 check. For example, a
        // session ID of "abc" is rejected here and "abcd" goes on.
        if (commonSection.getSessionID() == null || "".equals(commonSection.getSessionID()) || commonSection.getSessionID().length() < 4) {
            LOG.debug("sessionid is null or \"\" or sessionid's length < 4");
            LOG.debug(line);
            return null;
        }

        // Only here does section 2's flag matter; the checks above ran regardless of it.
        if (flags[sectionNum - 1]) {
            units.add(commonSection);
        }
        // Sections 3 to 10 each have three branches. A disabled section jumps to the next ^A. An
        // empty section, meaning two ^A in a row, adds an empty unit and moves the cursor onto the
        // second ^A. Otherwise the fields are parsed. All three branches leave the cursor on the
        // ^A that closes the section.
        sectionNum++;

        //section3
        if (!flags[sectionNum - 1]) { // skip for disabled
            // The + 1 is needed because the cursor sits on section 2's closing ^A; searching from
            // it would find that same ^A and never move.
            int nextA = line.indexOf(CONTROL_A, fieldBeginPos + 1);
            if (nextA == -1) {
                LOG.debug("no ^A after section" + sectionNum + " if section" + sectionNum + "'s flag is false");
                LOG.debug(line);
                return null;
            } else {
                fieldBeginPos = nextA;
            }
        } else if (fieldBeginPos + 1 < length && line.charAt(fieldBeginPos + 1) == CONTROL_A) {
            // Reached when the char after the cursor is ^A, i.e. section 3 is empty; the cursor
            // then moves onto that second ^A.
            SiteSection siteSection = SiteSection.getEmptySectiion();
            units.add(siteSection);
            fieldBeginPos += 1;
        } else {
            // Also reached when the ^A under the cursor is the line's last char; the first lookup
            // then finds no ^B and the line is dropped.
            SiteSection siteSection = new SiteSection();

            fieldBeginPos++;
            // The site category runs to the first ^B, and the site level is the rest up to ^A, so
            // a parsed section 3 holds exactly one ^B.
            nextB = line.indexOf(CONTROL_B, fieldBeginPos);
            //section3 sitecategory
            if (nextB == -1) {
                LOG.debug("section3 ^B num error in sitecategory");
                LOG.debug(line);
                return null;
            } else {
                siteSection.setSiteCategory(line.substring(fieldBeginPos, nextB));
                fieldBeginPos = nextB + 1; // move one char
            }

            //section3 sitelevel
            while (true) {
                if (fieldBeginPos == length) {
                    LOG.debug("unexpected end after section3");
                    LOG.debug(line);
                    return null;
                }

                char currentChar = line.charAt(fieldBeginPos);

                if (currentChar == CONTROL_A) {
                    // nextB is the category's ^B, so the level is the text between it and the ^A;
                    // an ^A right after that ^B gives "".
                    siteSection.setSiteLevel(line.substring(nextB + 1, fieldBeginPos));
                    siteSection.setName("SiteSection");
                    units.add(siteSection);
                    break;
                } else if (currentChar == CONTROL_B) { //do not allow CONTROL_B in sitelevel
                    LOG.debug("too many ^B in section3");
                    LOG.debug(line);
                    return null;
                } else {
                    fieldBeginPos += 1;
                }
            }

        }
        sectionNum++;

        //section4
        if (!flags[sectionNum - 1]) { // skip for disabled
            // The disabled jump only looks for ^A, so a disabled section's content is neither
            // split nor validated and may hold any ^B or ^C.
            int nextA = line.indexOf(CONTROL_A, fieldBeginPos + 1);
            if (nextA == -1) {
                LOG.debug("no ^A after section" + sectionNum + " if section" + sectionNum + "'s flag is false");
                LOG.debug(line);
                return null;
            } else {
                fieldBeginPos = nextA;
            }
        } else if (fieldBeginPos + 1 < length && line.charAt(fieldBeginPos + 1) == CONTROL_A) {
            AdzoneSection adzoneSection = AdzoneSection.getEmptySectiion();
            units.add(adzoneSection);
            fieldBeginPos += 1;
        } else {
            // Layout: six ^B-ended fields (category, position, size, area, first-page flag, view
            // mode), then the nbchannel list, whose entries are split by ^C and ended by ^B. Then
            // comes the adzone attribute and, after one more ^B, an optional widget attribute, all
            // closed by ^A. Example: "c^Bp^Bs^Ba^B1^Bm^Bx^Cy^Bt^A" gives nbchannel [x, y],
            // attribute t and widget "".
            AdzoneSection adzoneSection = new AdzoneSection();
            fieldBeginPos++;

            //adzonecategory
            nextB = line.indexOf(CONTROL_B, fieldBeginPos);
            if (nextB == -1) {
                LOG.debug("section4 ^B num error in adzonecategory");
                LOG.debug(line);
                return null;
            } else {
                adzoneSection.setAdzoneCategory(line.substring(fieldBeginPos, nextB));
                fieldBeginPos = nextB + 1; // move one char
            }

            //adzoneposition
            nextB = line.indexOf(CONTROL_B, fieldBeginPos);
            if (nextB == -1) {
                LOG.debug("section4 ^B num error in adzoneposition");
                LOG.debug(line);
                return null;
            } else {
                adzoneSection.setAdzonePosition(line.substring(fieldBeginPos, nextB));
                fieldBeginPos = nextB + 1; // move one char
            }

            //adzone size
            nextB = line.indexOf(CONTROL_B, fieldBeginPos);
            if (nextB == -1) {
                LOG.debug("section4 ^B num error in adzoensize");
                LOG.debug(line);
                return null;
            } else {
                adzoneSection.setAdzoneSize(line.substring(fieldBeginPos, nextB));
                fieldBeginPos = nextB + 1; // move one char
            }

            //adzone area
            nextB = line.indexOf(CONTROL_B, fieldBeginPos);
            if (nextB == -1) {
                LOG.debug("section4 ^B num error in adzonearea");
                LOG.debug(line);
                return null;
            } else {
                adzoneSection.setAdzoneArea(line.substring(fieldBeginPos, nextB));
                fieldBeginPos = nextB + 1; // move one char
            }

            //adzone firstpage
            nextB = line.indexOf(CONTROL_B, fieldBeginPos);
            if (nextB == -1) {
                LOG.debug("section4 ^B num error in isfirstpage");
                LOG.debug(line);
                return null;
            } else {
                adzoneSection.setIsFirstPage(line.substring(fieldBeginPos, nextB));
                fieldBeginPos = nextB + 1; // move one char
            }

            //adzone viewmode
            nextB = line.indexOf(CONTROL_B, fieldBeginPos);
            if (nextB == -1) {
                LOG.debug("section4 ^B num error in viewmode");
                LOG.debug(line);
                return null;
            } else {
                adzoneSection.setViewMode(line.substring(fieldBeginPos, nextB));
                fieldBeginPos = nextB + 1; // move one char
            }

            //adzone nbchannel
            int lastB = fieldBeginPos;
            List<String> nbchannel = new ArrayList<String>();
            while (true) {
                if (fieldBeginPos == length) {
                    LOG.debug("unexpected end after section4");
                    LOG.debug(line);
                    return null;
                }

                char currentChar = line.charAt(fieldBeginPos);

                // Both separators end the current entry: ^C means another entry follows, and ^B
                // ends the list.
                if (currentChar == CONTROL_B || currentChar == CONTROL_C) {
                    nbchannel.add(line.substring(lastB, fieldBeginPos));
                    lastB = fieldBeginPos + 1; // move one char

                    if (currentChar == CONTROL_B) {
                        // The list is stored once its ^B is seen; the rest of this branch reads
                        // the attributes and closes the section.
                        adzoneSection.setNBChannel(nbchannel);
                        fieldBeginPos++;

                        // lastB now marks the start of the adzone attribute.
                        lastB = fieldBeginPos;
                        // A ^B as the line's last char leaves no room for the attributes and the
                        // closing ^A.
                        if (fieldBeginPos == length) {
                            LOG.debug("unexpected end after section4's nbchannel");
                            LOG.debug(line);
                            return null;
                        }
                        //adzone adzoneattribute
                        boolean hasWidget = false;
                        while (true) {
                            currentChar = line.charAt(fieldBeginPos);

                            // Stopping on ^A leaves the cursor there; the attribute itself is cut
                            // out after the loop.
                            if (currentChar == CONTROL_A) {
                                break;
                            } else if (currentChar == CONTROL_B) { //have widget attribute
                                hasWidget = true;
                                adzoneSection.setAdzoneAttribute(line.substring(lastB, fieldBeginPos));
                                fieldBeginPos += 1;
                                lastB = fieldBeginPos;
                                break;
                            } else {
                                fieldBeginPos += 1;
                                if (fieldBeginPos == length) {
                                    LOG.debug("unexpected end after section4");
                                    LOG.debug(line);
                                    return null;
                                }
                            }
                        }

                        // Without a widget part, the attribute runs from lastB to the ^A, and the
                        // widget attribute is set to "" explicitly rather than left unset.
                        if (!hasWidget) {
                            adzoneSection.setAdzoneAttribute(line.substring(lastB, fieldBeginPos));
                            adzoneSection.setWidgetAttribute("");
                        } else {
                            //adzone widgetattribute
                            while (true) {
                                // Any further ^B after the widget separator drops the line, so the
                                // tail after the nbchannel list holds at most one ^B.
                                currentChar = line.charAt(fieldBeginPos);

                                if (currentChar == CONTROL_A) {
                                    adzoneSection.setWidgetAttribute(line.substring(lastB, fieldBeginPos));
                                    break;
                                } else if (currentChar == CONTROL_B) { //do not allow CONTROL_B in widgetattribute
                                    LOG.debug("too many ^B in section4");
                                    LOG.debug(line);
                                    return null;
                                } else {
                                    fieldBeginPos += 1;
                                    if (fieldBeginPos == length) {
                                        LOG.debug("unexpected end after section4");
                                        LOG.debug(line);
                                        return null;
                                    }
                                }
                            }
                        }

                        adzoneSection.setName("AdzoneSection");
                        units.add(adzoneSection);

                        // Leaves the nbchannel loop with the cursor on section 4's closing ^A.
                        break;
                    } else { //ADD NEXT CHANNEL
                        fieldBeginPos++;
                        lastB = fieldBeginPos;
                        if (fieldBeginPos == length) {
                            LOG.debug("unexpected end after section4's nbchannel");
                            LOG.debug(line);
                            return null;
                        }
                    }
                } else {
                    fieldBeginPos += 1;
                    if (fieldBeginPos == length) {
                        LOG.debug("unexpected end in section4's nbchannel");
                        LOG.debug(line);
                        return null;
                    }
                }
            }

        }
        sectionNum++;

        //section5
        if (!flags[sectionNum - 1]) { // skip for disabled
            int nextA = line.indexOf(CONTROL_A, fieldBeginPos + 1);
            if (nextA == -1) {
                LOG.debug("no ^A after section" + sectionNum + " if section" + sectionNum + "'s flag is false");
                LOG.debug(line);
                return null;
            } else {
                fieldBeginPos = nextA;
            }
        } else if (fieldBeginPos + 1 < length && line.charAt(fieldBeginPos + 1) == CONTROL_A) {
            PageSection pageSection = PageSection.getEmptySectiion();
            units.add(pageSection);
            fieldBeginPos += 1;
        } else {
            // Layout: a page category ended by ^C or ^B. After a ^C, a confidence follows up to
            // the next ^B. Then keyword and keyword category each end with ^B, and the keyword
            // confidence runs up to ^A. Example: "news^C0.8^Bk^Bkc^B0.3^A" gives confidence "0.8",
            // while "news^Bk^Bkc^B0.3^A" gives confidence "".
            PageSection pageSection = new PageSection();
            fieldBeginPos++;
            // nextB first serves as the start of the category and then as the position of its
            // terminator.
            nextB = fieldBeginPos;

            // pagecategory
            if (fieldBeginPos == length) {
                LOG.debug("unexpected end after section 5");
                LOG.debug(line);
                return null;
            }

            while (true) {
                char currentChar = line.charAt(fieldBeginPos);

                if (currentChar == CONTROL_B || currentChar == CONTROL_C) {
                    pageSection.setPageCategory(line.substring(nextB, fieldBeginPos));

                    // nextB now points at the ^C or ^B that ended the category, and the cursor is
                    // on the same char.
                    nextB = fieldBeginPos;
                    break;
                } else {
                    fieldBeginPos += 1;
                    if (fieldBeginPos == length) {
                        LOG.debug("unexpected end after section 5");
                        LOG.debug(line);
                        return null;
                    }
                }
            }

            // pagecateconfidence
            if (line.charAt(fieldBeginPos) == CONTROL_B) { // no this item
                pageSection.setPageCateConfidence("");
            } else {
                // Steps over the ^C; the confidence then runs to the next ^B.
                fieldBeginPos++;
                nextB = line.indexOf(CONTROL_B, fieldBeginPos);
                if (nextB == -1) {
                    LOG.debug("section5 ^B num error in pagecateconfidence");
                    LOG.debug(line);
                    return null;
                } else {
                    pageSection.setPageCateConfidence(line.substring(fieldBeginPos, nextB));
                }
            }
            // In both branches nextB is the ^B after the category or the confidence, so this lands
            // on the keyword's first char.
            fieldBeginPos = nextB + 1; // move one char


            // keyword
            nextB = line.indexOf(CONTROL_B, fieldBeginPos);
            if (nextB == -1) {
                LOG.debug("section5 ^B num error in keyword");
                LOG.debug(line);
                return null;
            } else {
                pageSection.setKeyword(line.substring(fieldBeginPos, nextB));
                fieldBeginPos = nextB + 1; // move one char
            }
            // keywordcategory
            nextB = line.indexOf(CONTROL_B, fieldBeginPos);
            if (nextB == -1) {
                LOG.debug("section5 ^B num error in keywordcategory");
                LOG.debug(line);
                return null;
            } else {
                pageSection.setKeywordCategory(line.substring(fieldBeginPos, nextB));
                fieldBeginPos = nextB + 1; // move one char
            }
            // keywordcateconfidence
            if (fieldBeginPos == length) {
                LOG.debug("unexpected end after section5's keywordcategory");
                LOG.debug(line);
                return null;
            } else {
                while (true) {
                    char currentChar = line.charAt(fieldBeginPos);

                    if (currentChar == CONTROL_A) {
                        pageSection.setKeywordCateConfidence(line.substring(nextB + 1, fieldBeginPos));
                        pageSection.setName("PageSection");
                        units.add(pageSection);
                        break;
                    } else if (currentChar == CONTROL_B) { //do not allow CONTROL_B in section5
                        LOG.debug("too many ^B in section5");
                        LOG.debug(line);
                        return null;
                    } else {
                        fieldBeginPos += 1;
                        if (fieldBeginPos == length) {
                            LOG.debug("unexpected end after section5's keywordcategory");
                            LOG.debug(line);
                            return null;
                        }
                    }
                }
            }


        }
        sectionNum++;

        //section6
        if (!flags[sectionNum - 1]) { // skip for disabled
            int nextA = line.indexOf(CONTROL_A, fieldBeginPos + 1);
            if (nextA == -1) {
                LOG.debug("no ^A after section" + sectionNum + " if section" + sectionNum + "'s flag is false");
                LOG.debug(line);
                return null;
            } else {
                fieldBeginPos = nextA;
            }
        } else if (fieldBeginPos + 1 < length && line.charAt(fieldBeginPos + 1) == CONTROL_A) {
            AdSection adSection = AdSection.getEmptySectiion();
            units.add(adSection);
            fieldBeginPos += 1;
        } else {
            // Holds one or more ad records separated by ^B. Each record has fourteen ^C-ended
            // fields and a final ad attribute, which ends at ^B when another record follows or at
            // ^A when the section ends.
            AdSection adSection = new AdSection();
            List<AdSection.AdSectionInfo> adList = new ArrayList<AdSection.AdSectionInfo>(); // adInfoList

            do {
                // On the first pass this steps over the section's opening ^A; on later passes it
                // steps over the ^B that ended the previous record.
                fieldBeginPos++;
                // Runs of extra ^B are skipped, so empty records between separators produce
                // nothing. For example, "r1^B^B^Br2^A" yields two records, and a leading ^B at the
                // section start is ignored.
                while (fieldBeginPos < length && line.charAt(fieldBeginPos) == CONTROL_B) {
                    fieldBeginPos++;
                }
                AdSection.AdSectionInfo adInfo = new AdSection.AdSectionInfo() ;

                // Record fields are found with indexOf on ^C; nextB is reused here for ^C
                // positions.
                nextB = line.indexOf(CONTROL_C, fieldBeginPos);
                if (nextB == -1) {
                    LOG.debug("section6 ^C num error in serviceid");
                    LOG.debug(line);
                    return null;
                } else {
                    adInfo.setServiceID(line.substring(fieldBeginPos, nextB));
                    fieldBeginPos = nextB + 1; // move one char
                }

                // customerid
                nextB = line.indexOf(CONTROL_C, fieldBeginPos);
                if (nextB == -1) {
                    LOG.debug("section6 ^C num error in customerid");
                    LOG.debug(line);
                    return null;
                } else {
                    // Stored as the raw substring, like every record field; values such as prices
                    // are not parsed.
                    adInfo.setCustomerID(line.substring(fieldBeginPos, nextB));
                    fieldBeginPos = nextB + 1; // move one char
                }
                //producttype
                nextB = line.indexOf(CONTROL_C, fieldBeginPos);
                if (nextB == -1) {
                    LOG.debug("section6 ^C num error in producttype");
                    LOG.debug(line);
                    return null;
                } else {
                    adInfo.setProductType(line.substring(fieldBeginPos, nextB));
                    fieldBeginPos = nextB + 1; // move one char
                }
                //subproducttype
                nextB = line.indexOf(CONTROL_C, fieldBeginPos);
                if (nextB == -1) {
                    LOG.debug("section6 ^C num error in subproducttype");
                    LOG.debug(line);
                    return null;
                } else {
                    adInfo.setSubProductType(line.substring(fieldBeginPos, nextB));
                    fieldBeginPos = nextB + 1; // move one char
                }
                //clickprice
                nextB = line.indexOf(CONTROL_C, fieldBeginPos);
                if (nextB == -1) {
                    LOG.debug("section6 ^C num error in clickprice");
                    LOG.debug(line);
                    return null;
                } else {
                    adInfo.setClickPrice(line.substring(fieldBeginPos, nextB));
                    fieldBeginPos = nextB + 1; // move one char
                }
                //highestprice
                nextB = line.indexOf(CONTROL_C, fieldBeginPos);
                if (nextB == -1) {
                    LOG.debug("section6 ^C num error in highestprice");
                    LOG.debug(line);
                    return null;
                } else {
                    adInfo.setHighestPrice(line.substring(fieldBeginPos, nextB));
                    fieldBeginPos = nextB + 1; // move one char
                }
                //flowflag
                nextB = line.indexOf(CONTROL_C, fieldBeginPos);
                if (nextB == -1) {
                    LOG.debug("section6 ^C num error in flowflag");
                    LOG.debug(line);
                    return null;
                } else {
                    adInfo.setFlowFlag(line.substring(fieldBeginPos, nextB));
                    fieldBeginPos = nextB + 1; // move one char
                }
                //absoluteposition
                nextB = line.indexOf(CONTROL_C, fieldBeginPos);
                if (nextB == -1) {
                    LOG.debug("section6 ^C num error in absoluteposition");
                    LOG.debug(line);
                    return null;
                } else {
                    adInfo.setAbsolutePosition(line.substring(fieldBeginPos, nextB));
                    fieldBeginPos = nextB + 1; // move one char
                }
                //matchmode
                nextB = line.indexOf(CONTROL_C, fieldBeginPos);
                if (nextB == -1) {
                    LOG.debug("section6 ^C num error in matchmode");
                    LOG.debug(line);
                    return null;
                } else {
                    adInfo.setMatchMode(line.substring(fieldBeginPos, nextB));
                    fieldBeginPos = nextB + 1; // move one char
                }
                //submatchmode
                nextB = line.indexOf(CONTROL_C, fieldBeginPos);
                if (nextB == -1) {
                    LOG.debug("section6 ^C num error in submatchmode");
                    LOG.debug(line);
                    return null;
                } else {
                    adInfo.setSubMatchMode(line.substring(fieldBeginPos, nextB));
                    fieldBeginPos = nextB + 1; // move one char
                }
                //adcategory
                nextB = line.indexOf(CONTROL_C, fieldBeginPos);
                if (nextB == -1) {
                    LOG.debug("section6 ^C num error in adcategory");
                    LOG.debug(line);
                    return null;
                } else {
                    adInfo.setAdCategory(line.substring(fieldBeginPos, nextB));
                    fieldBeginPos = nextB + 1; // move one char
                }
                //adcateconfidence
                nextB = line.indexOf(CONTROL_C, fieldBeginPos);
                if (nextB == -1) {
                    LOG.debug("section6 ^C num error in adcateconfidence");
                    LOG.debug(line);
                    return null;
                } else {
                    adInfo.setAdCateConfidence(line.substring(fieldBeginPos, nextB));
                    fieldBeginPos = nextB + 1; // move one char
                }
                //adsource
                nextB = line.indexOf(CONTROL_C, fieldBeginPos);
                if (nextB == -1) {
                    LOG.debug("section6 ^C num error in adsource");
                    LOG.debug(line);
                    return null;
                } else {
                    adInfo.setAdSource(line.substring(fieldBeginPos, nextB));
                    fieldBeginPos = nextB + 1; // move one char
                }
                //adboardtype
                nextB = line.indexOf(CONTROL_C, fieldBeginPos);
                if (nextB == -1) {
                    LOG.debug("section6 ^C num error in adboardtype");
                    LOG.debug(line);
                    return null;
                } else {
                    adInfo.setAdBoardType(line.substring(fieldBeginPos, nextB));
                    fieldBeginPos = nextB + 1; // move one char
                }
                //adattribute
                if (fieldBeginPos == length) {
                    LOG.debug("unexpected end after section6's adboardtype");
                    LOG.debug(line);
                    return null;
                }

                while (true) {
                    char currentChar = line.charAt(fieldBeginPos);
                    if (currentChar == CONTROL_B || currentChar == CONTROL_A) {
                        // The record is added only once its attribute is complete. The cursor
                        // stays on the terminator, which the do-while condition then inspects.
                        adInfo.setAdAttribute(line.substring(nextB + 1, fieldBeginPos));
                        adList.add(adInfo);
                        break;
                    } else if (currentChar == CONTROL_C) { //do not allow CONTROL_C in adattribute;
                        // A fifteenth ^C inside a record drops the line, so each record holds
                        // exactly fourteen ^C.
                        LOG.debug("too many ^C in section6");
                        LOG.debug(line);
                        return null;
                    } else {
                        fieldBeginPos++;
                        if (fieldBeginPos == length) {
                            LOG.debug("unexpected end after section6's adboardtype");
                            LOG.debug(line);
                            return null;

                        }
                    }
                }
            } while (line.charAt(fieldBeginPos) != CONTROL_A);

            // The loop has ended on ^A, so the cursor is already on section 6's closing ^A.
            adSection.setName("AdSection");
            adSection.setAdList(adList);
            units.add(adSection);

        }

        //section7
        sectionNum++;
        // From section 7 on, sectionNum is bumped before each section's code rather than after.
        // Section 6 added no bump of its own, so the value still matches, and on reaching section
        // 11 sectionNum is 10, not 11.
        if (!flags[sectionNum - 1]) { // skip for disabled
            int nextA = line.indexOf(CONTROL_A, fieldBeginPos + 1);
            if (nextA == -1) {
                LOG.debug("no ^A after section" + sectionNum + " if section" + sectionNum + "'s flag is false");
                LOG.debug(line);
                return null;
            } else {
                fieldBeginPos = nextA;
            }
        } else if (fieldBeginPos + 1 < length && line.charAt(fieldBeginPos + 1) == CONTROL_A) {
            AntiFraudSection antiFraudSection = AntiFraudSection.getEmptySectiion();
            units.add(antiFraudSection);
            fieldBeginPos += 1;
        } else {
            // Twenty-one ^B-ended fields, from randomNum through httpAccEncoding, then
            // httpKeepAlive up to ^A. A parsed section 7 therefore holds exactly twenty-one ^B.
            AntiFraudSection antiFraudSection = new AntiFraudSection();
            fieldBeginPos++;

            //randomnum
            nextB = line.indexOf(CONTROL_B, fieldBeginPos);
            if (nextB == -1) {
                LOG.debug("section7 ^B num error in randomnum");
                LOG.debug(line);
                return null;
            } else {
                antiFraudSection.setRandomNum(line.substring(fieldBeginPos, nextB));
                fieldBeginPos = nextB + 1; // move one char
            }
            //ascii
            nextB = line.indexOf(CONTROL_B, fieldBeginPos);
            if (nextB == -1) {
                LOG.debug("section7 ^B num error in ascii");
                LOG.debug(line);
                return null;
            } else {
                antiFraudSection.setAscii(line.substring(fieldBeginPos, nextB));
                fieldBeginPos = nextB + 1; // move one char
            }
            //screenwidth
            nextB = line.indexOf(CONTROL_B, fieldBeginPos);
            if (nextB == -1) {
                LOG.debug("section7 ^B num error in screenwidth");
                LOG.debug(line);
                return null;
            } else {
                // Screen sizes and the other numeric-looking values are kept as raw strings; a
                // non-numeric width is accepted here.
                antiFraudSection.setScreenWidth(line.substring(fieldBeginPos, nextB));
                fieldBeginPos = nextB + 1; // move one char
            }
            //screenheight
            nextB = line.indexOf(CONTROL_B, fieldBeginPos);
            if (nextB == -1) {
                LOG.debug("section7 ^B num error in screenheight");
                LOG.debug(line);
                return null;
            } else {
                antiFraudSection.setScreenHeight(line.substring(fieldBeginPos, nextB));
                fieldBeginPos = nextB + 1; // move one char
            }
            //screenavailwidth
            nextB = line.indexOf(CONTROL_B, fieldBeginPos);
            if (nextB == -1) {
                LOG.debug("section7 ^B num error in screenavailwidth");
                LOG.debug(line);
                return null;
            } else {
                antiFraudSection.setScreenAvailWidth(line.substring(fieldBeginPos, nextB));
                fieldBeginPos = nextB + 1; // move one char
            }
            //screenavailheight
            nextB = line.indexOf(CONTROL_B, fieldBeginPos);
            if (nextB == -1) {
                LOG.debug("section7 ^B num error in screenavailheight");
                LOG.debug(line);
                return null;
            } else {
                antiFraudSection.setScreenAvailHeight(line.substring(fieldBeginPos, nextB));
                fieldBeginPos = nextB + 1; // move one char
            }
            //bodyclientwidth
            nextB = line.indexOf(CONTROL_B, fieldBeginPos);
            if (nextB == -1) {
                LOG.debug("section7 ^B num error in bodyclientwidth");
                LOG.debug(line);
                return null;
            } else {
                antiFraudSection.setBodyClientWidth(line.substring(fieldBeginPos, nextB));
                fieldBeginPos = nextB + 1; // move one char
            }
            //bodyclientheight
            nextB = line.indexOf(CONTROL_B, fieldBeginPos);
            if (nextB == -1) {
                LOG.debug("section7 ^B num error in bodyclientheight");
                LOG.debug(line);
                return null;
            } else {
                antiFraudSection.setBodyClientHeight(line.substring(fieldBeginPos, nextB));
                fieldBeginPos = nextB + 1; // move one char
            }
            //colordepth
            nextB = line.indexOf(CONTROL_B, fieldBeginPos);
            if (nextB == -1) {
                LOG.debug("section7 ^B num error in colordepth");
                LOG.debug(line);
                return null;
            } else {
                antiFraudSection.setColorDepth(line.substring(fieldBeginPos, nextB));
                fieldBeginPos = nextB + 1; // move one char
            }
            //timearea
            nextB = line.indexOf(CONTROL_B, fieldBeginPos);
            if (nextB == -1) {
                LOG.debug("section7 ^B num error in timearea");
                LOG.debug(line);
                return null;
            } else {
                antiFraudSection.setTimeArea(line.substring(fieldBeginPos, nextB));
                fieldBeginPos = nextB + 1; // move one char
            }
            //historylength
            nextB = line.indexOf(CONTROL_B, fieldBeginPos);
            if (nextB == -1) {
                LOG.debug("section7 ^B num error in historylength");
                LOG.debug(line);
                return null;
            } else {
                antiFraudSection.setHistoryLength(line.substring(fieldBeginPos, nextB));
                fieldBeginPos = nextB + 1; // move one char
            }
            //isopenjava
            nextB = line.indexOf(CONTROL_B, fieldBeginPos);
            if (nextB == -1) {
                LOG.debug("section7 ^B num error in isopenjava");
                LOG.debug(line);
                return null;
            } else {
                antiFraudSection.setIsOpenJava(line.substring(fieldBeginPos, nextB));
                fieldBeginPos = nextB + 1; // move one char
            }
            //pluginnum
            nextB = line.indexOf(CONTROL_B, fieldBeginPos);
            if (nextB == -1) {
                LOG.debug("section7 ^B num error in pluginnum");
                LOG.debug(line);
                return null;
            } else {
                antiFraudSection.setPluginNum(line.substring(fieldBeginPos, nextB));
                fieldBeginPos = nextB + 1; // move one char
            }
            //mimenum
            nextB = line.indexOf(CONTROL_B, fieldBeginPos);
            if (nextB == -1) {
                LOG.debug("section7 ^B num error in mimenum");
                LOG.debug(line);
                return null;
            } else {
                antiFraudSection.setMimeNum(line.substring(fieldBeginPos, nextB));
                fieldBeginPos = nextB + 1; // move one char
            }
            //flashversion
            nextB = line.indexOf(CONTROL_B, fieldBeginPos);
            if (nextB == -1) {
                LOG.debug("section7 ^B num error in flashversion");
                LOG.debug(line);
                return null;
            } else {
                antiFraudSection.setFlashVersion(line.substring(fieldBeginPos, nextB));
                fieldBeginPos = nextB + 1; // move one char
            }
            //httpvia
            nextB = line.indexOf(CONTROL_B, fieldBeginPos);
            if (nextB == -1) {
                LOG.debug("section7 ^B num error in httpvia");
                LOG.debug(line);
                return null;
            } else {
                antiFraudSection.setHttpVia(line.substring(fieldBeginPos, nextB));
                fieldBeginPos = nextB + 1; // move one char
            }
            //httpx
            nextB = line.indexOf(CONTROL_B, fieldBeginPos);
            if (nextB == -1) {
                LOG.debug("section7 ^B num error in httpx");
                LOG.debug(line);
                return null;
            } else {
                antiFraudSection.setHttpX(line.substring(fieldBeginPos, nextB));
                fieldBeginPos = nextB + 1; // move one char
            }
            //httpaccept
            nextB = line.indexOf(CONTROL_B, fieldBeginPos);
            if (nextB == -1) {
                LOG.debug("section7 ^B num error in httpaccept");
                LOG.debug(line);
                return null;
            } else {
                antiFraudSection.setHttpAccept(line.substring(fieldBeginPos, nextB));
                fieldBeginPos = nextB + 1; // move one char
            }
            //httpacccharset
            nextB = line.indexOf(CONTROL_B, fieldBeginPos);
            if (nextB == -1) {
                LOG.debug("section7 ^B num error in httpacccharset");
                LOG.debug(line);
                return null;
            } else {
                antiFraudSection.setHttpAccCharset(line.substring(fieldBeginPos, nextB));
                fieldBeginPos = nextB + 1; // move one char
            }
            //httpacclanguage
            nextB = line.indexOf(CONTROL_B, fieldBeginPos);
            if (nextB == -1) {
                LOG.debug("section7 ^B num error in httpacclanguage");
                LOG.debug(line);
                return null;
            } else {
                antiFraudSection.setHttpAccLanguage(line.substring(fieldBeginPos, nextB));
                fieldBeginPos = nextB + 1; // move one char
            }
            //httpaccencodeing
            nextB = line.indexOf(CONTROL_B, fieldBeginPos);
            if (nextB == -1) {
                LOG.debug("section7 ^B num error in httpaccencodeing");
                LOG.debug(line);
                return null;
            } else {
                antiFraudSection.setHttpAccEncoding(line.substring(fieldBeginPos, nextB));
                fieldBeginPos = nextB + 1; // move one char
            }

            //httpkeepalive
            if (fieldBeginPos == length) {
                LOG.debug("unexpected end after section7's httpaccencoding");
                LOG.debug(line);
                return null;
            }

            while (true) {
                char currentChar = line.charAt(fieldBeginPos);

                if (currentChar == CONTROL_A) {
                    antiFraudSection.setHttpKeepAlive(line.substring(nextB + 1, fieldBeginPos));
                    antiFraudSection.setName("AntiFraudSection");
                    units.add(antiFraudSection);
                    break;
                } else if (currentChar == CONTROL_B) { //do not allow CONTROL_B in section7
                    LOG.debug("too many ^B in section7");
                    LOG.debug(line);
                    return null;
                } else {
                    fieldBeginPos += 1;
                    if (fieldBeginPos == length) {
                        LOG.debug("unexpected end after section7's httpaccencoding");
                        LOG.debug(line);
                        return null;
                    }
                }
            }
        }

        //section8
        sectionNum++;
        if (!flags[sectionNum - 1]) { // skip for disabled
            // As with every disabled section, only the next ^A is sought, so the skipped text is
            // never validated.
            int nextA = line.indexOf(CONTROL_A, fieldBeginPos + 1);
            if (nextA == -1) {
                LOG.debug("no ^A after section" + sectionNum + " if section" + sectionNum + "'s flag is false");
                LOG.debug(line);
                return null;
            } else {
                fieldBeginPos = nextA;
            }
        } else if (fieldBeginPos + 1 < length && line.charAt(fieldBeginPos + 1) == CONTROL_A) {
            UserSection userSection = UserSection.getEmptySectiion();
            units.add(userSection);
            fieldBeginPos += 1;
        } else {
            // The action runs up to the first ^B and the crowd up to ^A, so a parsed section 8
            // holds exactly one ^B.
            UserSection userSection = new UserSection();
            fieldBeginPos++;

            //action
            nextB = line.indexOf(CONTROL_B, fieldBeginPos);
            if (nextB == -1) {
                LOG.debug("section8 ^B num error in action");
                LOG.debug(line);
                return null;
            } else {
                userSection.setAction(line.substring(fieldBeginPos, nextB));
                fieldBeginPos = nextB + 1; // move one char
            }

            //crowd
            if (fieldBeginPos == length) {
                LOG.debug("unexpected end after section8's action");
                LOG.debug(line);
                return null;
            }
            while (true) {
                char currentChar = line.charAt(fieldBeginPos);

                if (currentChar == CONTROL_A) {
                    // nextB is the action's ^B, so the crowd is everything between it and the
                    // closing ^A.
                    userSection.setCrowd(line.substring(nextB + 1, fieldBeginPos));
                    userSection.setName("UserSection");
                    units.add(userSection);
                    break;
                } else if (currentChar == CONTROL_B) { //do not allow CONTROL_B in section8
                    LOG.debug("too many ^B in section8");
                    LOG.debug(line);
                    return null;
                } else {
                    fieldBeginPos += 1;
                    if (fieldBeginPos == length) {
                        LOG.debug("unexpected end after section8's action");
                        LOG.debug(line);
                        return null;
                    }
                }
            }

        }

        //section9
        sectionNum++;
        if (!flags[sectionNum - 1]) { // skip for disabled
            int nextA = line.indexOf(CONTROL_A, fieldBeginPos + 1);
            if (nextA == -1) {
                LOG.debug("no ^A after section" + sectionNum + " if section" + sectionNum + "'s flag is false");
                LOG.debug(line);
                return null;
            } else {
                fieldBeginPos = nextA;
            }
        } else if (fieldBeginPos + 1 < length && line.charAt(fieldBeginPos + 1) == CONTROL_A) {
            CPASection cpaSection = CPASection.getEmptySectiion();
            units.add(cpaSection);
            fieldBeginPos += 1;
        } else {
            // Records of six fields: five ^C-ended (service ID, origin, member ID, price,
            // brokerage) and absPos, which ends at ^B or ^A. Example:
            // "s^Co^Cm^C9^C1^C3^Bs2^Co2^Cm2^C8^C0^C4^A" gives two records with absPos "3" and "4".
            CPASection cpaSection = new CPASection();
            List<CPASection.CPASectionInfo> cpaList = new ArrayList<CPASection.CPASectionInfo>();

            do {


                // As in section 6, this first steps over the opening ^A and later over the ^B that
                // separates records; the following loop skips any extra ^B.
                fieldBeginPos += 1;


                while (fieldBeginPos < length && line.charAt(fieldBeginPos) == CONTROL_B){
                    fieldBeginPos ++;
                }
                CPASection.CPASectionInfo cpaInfo = new CPASection.CPASectionInfo();
                //serviceid
                nextB = line.indexOf(CONTROL_C, fieldBeginPos);
                if (nextB == -1) {
                    LOG.debug("section9 ^C num error in serviceid");
                    LOG.debug(line);
                    return null;
                } else {
                    cpaInfo.setServiceID(line.substring(fieldBeginPos, nextB));
                    fieldBeginPos = nextB + 1; // move one char
                }
                //origin
                nextB = line.indexOf(CONTROL_C, fieldBeginPos);
                if (nextB == -1) {
                    LOG.debug("section9 ^C num error in origin");
                    LOG.debug(line);
                    return null;
                } else {
                    cpaInfo.setOrigin(line.substring(fieldBeginPos, nextB));
                    fieldBeginPos = nextB + 1; // move one char
                }
                //memberid
                nextB = line.indexOf(CONTROL_C, fieldBeginPos);
                if (nextB == -1) {
                    LOG.debug("section9 ^C num error in memberid");
                    LOG.debug(line);
                    return null;
                } else {
                    cpaInfo.setMemberID(line.substring(fieldBeginPos, nextB));
                    fieldBeginPos = nextB + 1; // move one char
                }
                //price
                nextB = line.indexOf(CONTROL_C, fieldBeginPos);
                if (nextB == -1) {
                    LOG.debug("section9 ^C num error in price");
                    LOG.debug(line);
                    return null;
                } else {
                    cpaInfo.setPrice(line.substring(fieldBeginPos, nextB));
                    fieldBeginPos = nextB + 1; // move one char
                }
                //brokerage
                nextB = line.indexOf(CONTROL_C, fieldBeginPos);
                if (nextB == -1) {
                    LOG.debug("section9 ^C num error in brokerage");
                    LOG.debug(line);
                    return null;
                } else {
                    cpaInfo.setBrokerage(line.substring(fieldBeginPos, nextB));
                    fieldBeginPos = nextB + 1; // move one char
                }


                //absPos
                if (fieldBeginPos == length) {
                    LOG.debug("unexpected end after section9's brokerage");
                    LOG.debug(line);
                    return null;
                }
                while (true) {
                    char currentChar = line.charAt(fieldBeginPos);

                    if (currentChar == CONTROL_B || currentChar == CONTROL_A) {
                        cpaInfo.setAbsPos(line.substring(nextB + 1, fieldBeginPos));
                        cpaList.add(cpaInfo);

                        break;
                    } else if (currentChar == CONTROL_C) { //do not allow CONTROL_C in section9
                        // A sixth ^C inside a record drops the line, so each record holds exactly
                        // five ^C.
                        LOG.debug("too many ^C in section9");
                        LOG.debug(line);
                        return null;
                    } else {
                        fieldBeginPos += 1;
                        if (fieldBeginPos == length) {
                            LOG.debug("unexpected end after section9's brokerage");
                            LOG.debug(line);
                            return null;
                        }
                    }
                }

            } while (line.charAt(fieldBeginPos) == CONTROL_B);
            // The do-while continued while the cursor was on ^B. Since the absPos scan stops only
            // on ^B or ^A, the cursor is now on section 9's closing ^A.
            cpaSection.setCpaList(cpaList);
            cpaSection.setName("CPASection");
            units.add(cpaSection);

        }

        //section10
        sectionNum++;
        if (!flags[sectionNum - 1]) { // skip for disabled
            int nextA = line.indexOf(CONTROL_A, fieldBeginPos + 1);
            if (nextA == -1) {
                LOG.debug("no ^A after section" + sectionNum + " if section" + sectionNum + "'s flag is false");
                LOG.debug(line);
                return null;
            } else {
                fieldBeginPos = nextA;
            }
        } else if (fieldBeginPos + 1 < length && line.charAt(fieldBeginPos + 1) == CONTROL_A) {
            DefaultADSection defaultADSection = DefaultADSection.getEmptySectiion();
            units.add(defaultADSection);
            fieldBeginPos += 1;
        } else {
            // Four fields: blacklist, blacklistDup and selfDef end with ^B, and selfDefDup runs up
            // to ^A.
            DefaultADSection defaultADSection = new DefaultADSection();
            fieldBeginPos++;

            //blacklist
            nextB = line.indexOf(CONTROL_B, fieldBeginPos);
            if (nextB == -1) {
                LOG.debug("section10 ^B num error in blacklist");
                LOG.debug(line);
                return null;
            } else {
                defaultADSection.setBlacklist(line.substring(fieldBeginPos, nextB));
                fieldBeginPos = nextB + 1; // move one char
            }
            // The three ^B lookups differ only in the setter, and each logs which field lacked its
            // terminator.
            nextB = line.indexOf(CONTROL_B, fieldBeginPos);
            if (nextB == -1) {
                LOG.debug("section10 ^B num error in blacklistdup");
                LOG.debug(line);
                return null;
            } else {
                defaultADSection.setBlacklistDup(line.substring(fieldBeginPos, nextB));
                fieldBeginPos = nextB + 1; // move one char
            }
            nextB = line.indexOf(CONTROL_B, fieldBeginPos);
            if (nextB == -1) {
                LOG.debug("section10 ^B num error in selfdef");
                LOG.debug(line);
                return null;
            } else {
                defaultADSection.setSelfDef(line.substring(fieldBeginPos, nextB));
                fieldBeginPos = nextB + 1; // move one char
            }
            if (fieldBeginPos == length) {
                LOG.debug("unexpected end after section10's selfdef");
                LOG.debug(line);
                return null;
            }
            while (true) {
                char currentChar = line.charAt(fieldBeginPos);

                if (currentChar == CONTROL_A) {
                    // selfDefDup is the text from just past selfDef's ^B to the ^A; any further ^B
                    // drops the line, so section 10 holds exactly three ^B.
                    defaultADSection.setSelfDefDup(line.substring(nextB + 1, fieldBeginPos));
                    defaultADSection.setName("DefaultADSection");
                    units.add(defaultADSection);
                    break;
                } else if (currentChar == CONTROL_B) { //do not allow CONTROL_B in section10
                    LOG.debug("too many ^B in section10");
                    LOG.debug(line);
                    return null;
                } else {
                    fieldBeginPos += 1;
                    if (fieldBeginPos == length) {
                        LOG.debug("unexpected end after section10's selfdef");
                        LOG.debug(line);
                        return null;
                    }
                }
            }
        }

        //section11
        VerifySection verifySection = new VerifySection();
        // Steps past section 10's closing ^A. The verify value is everything from here to the end
        // of the line, or "" when that ^A was the last char.
        fieldBeginPos++;
        verifySection.setVerify(fieldBeginPos >= length ? "" : line.substring(fieldBeginPos, length));
        // sectionNum is still 10 here, so flags[10], the eleventh flag, controls this unit. The
        // unit is added before the check, but a failed check returns null and the list is
        // discarded.
        if (flags[sectionNum]) {
            verifySection.setName("VerifySection");
            units.add(verifySection);
        }
        // Always checked, even with section 11 off: the value must be exactly 4 chars and equal to
        // the session ID's first four. Example: session ID "ab12cd" needs verify "ab12", while
        // "ab12\n" fails on length, so the line must end right after those four chars.
        if (verifySection.getVerify().length() != 4
                || !verifySection.getVerify().equals(commonSection.getSessionID().substring(0, 4))) {
            LOG.debug("verify error in section11");
            LOG.debug(line);
            return null;
        }

        // Holds units only for enabled sections, in section order; empty sections contribute the
        // units from getEmptySectiion.
        return units;
    }
}
