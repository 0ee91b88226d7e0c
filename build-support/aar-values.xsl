<?xml version="1.0" encoding="UTF-8"?>
<!--
  Rewrites an AAR's res/values*/*.xml so that Debian's aapt (aapt 1) accepts it next to the
  android.support 28 libraries:
   * <id name="x"/> (aapt2-only syntax, used by newer androidx AARs) becomes <item type="id" name="x"/>
   * an <attr> with <enum>/<flag> values that the support libraries already define (androidx.core
     repeats support-compat's FontFamily attrs) becomes a plain reference <attr name="x"/>:
     aapt 1 rejects a second definition of an enum/flag attr ("already defined with incompatible
     format") even when it is identical.
  $index is the URL of an XML file that wraps all support-library values files.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:param name="index"/>
  <xsl:variable name="taken" select="document($index)//attr[enum or flag]/@name"/>

  <xsl:template match="@*|node()">
    <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
  </xsl:template>

  <xsl:template match="/resources/id">
    <item type="id" name="{@name}"/>
  </xsl:template>

  <!-- the test is in the body: XSLT 1.0 allows no variable in a match pattern -->
  <xsl:template match="attr[enum or flag]">
    <xsl:choose>
      <xsl:when test="@name = $taken"><attr name="{@name}"/></xsl:when>
      <xsl:otherwise><xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy></xsl:otherwise>
    </xsl:choose>
  </xsl:template>
</xsl:stylesheet>
