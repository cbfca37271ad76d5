/*
 * Block is one node of a tree parsed from server JSON: an id, a title, a banner image, up to three
 * images from banner_list, and nested child blocks read recursively from "Blocks"."Result" when
 * hasBlock is true.
 */
package lorlador.mobile.dani.entities;

import lorlador.mobile.dani.utils.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Block {
    public int id;
    /**
     * Set to 1 when the banner is empty and 0 when a banner URL is present.
     */
    public int type;
    public String imageUrl;
    /**
     * Fixed three slots: extra banner_list entries are ignored and missing ones stay null.
     */
    public String[] imageList = {null, null, null};
    public String text;
    public boolean hasBlocks;
    /**
     * Stays null unless hasBlocks was true and the nested array parsed.
     */
    public ArrayList<Block> blocks = null;
    /**
     * Not set by parsing; starts false.
     */
    public boolean checked;

    public Block(int id) {
        this.id = id;
    }

    /**
     * getInt, getJSONObject and getString throw when id, block_template or banner is missing; the
     * catch prints it and leaves a partly filled block.
     */
    public Block(JSONObject blockJO) {
        try {
            id = blockJO.getInt("id");

            JSONObject blockTemplate = blockJO.getJSONObject("block_template");
            text = blockTemplate.optString("title");
            hasBlocks = blockJO.optBoolean("hasBlock");
            imageUrl = blockTemplate.getString("banner");
            type = Tools.isEmpty(imageUrl) ? 1 : 0;

            if (blockTemplate.has("banner_list")) {
                JSONArray blockBannerList = blockTemplate.optJSONArray("banner_list");
                for (int i = 0; blockBannerList != null && i < blockBannerList.length()
                        && i < imageList.length; i++) {
                    imageList[i] = blockBannerList.getString(i);
                }
            }
            if (hasBlocks) {
                JSONObject BlocksJO = blockJO.getJSONObject("Blocks");
                JSONArray blocksArray = BlocksJO.getJSONArray("Result");
                blocks = new ArrayList<>();
                for (int i = 0; i < blocksArray.length(); i++) {
                    // Each child is built with this same constructor, so nesting can go any depth
                    // the JSON has.
                    blocks.add(new Block(blocksArray.getJSONObject(i)));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
