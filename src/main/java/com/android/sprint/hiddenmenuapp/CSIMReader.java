package com.android.sprint.hiddenmenuapp;

import android.os.ServiceManager;
import android.telephony.IccOpenLogicalChannelResponse;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.IccLogicalChannelRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CSIMReader {

	static String TAG = "CSIMReader";
	/**
	 * The transmit helpers read bytes 1 to 4 as INS, P1, P2, P3; byte 0 is not sent.
	 */
	static byte[] cmd_select_file = {0x00, (byte) 0xA4, (byte) 0x08, 0x04, 0x04};
	static byte[] cmd_get_response = {0x00, (byte) 0xC0, 0x00, 0x00, 0x00};
	/**
	 * P1 is the record number, 1 here. Callers copy this array before changing it.
	 */
	static byte[] cmd_read_record = {0x00, (byte) 0xB2, 0x01, 0x04, 0x00};
	static byte[] cmd_read_binary = {0x00, (byte) 0xB0, 0x00, 0x00, 0x00};
	/**
	 * readEFFile dereferences map.get(efid) without a null check, so every EF passed to it needs
	 * an entry here.
	 */
	static HashMap<String, EFStructure> map = new HashMap<String, EFStructure>();

	static String NAI;
	static boolean REV_TUN_PREF;
	static String HOME_ADDRESS;
	static String PRI_HA_ADDR;
	static String SEC_HA_ADDR;
	static String HA_SPI;
	static String AAA_SPI;
	static String SCM;
	static String PRL_VERSION;
	static String HOME_SID;
	static String HOME_NID;
	static String ACCOLC;
	final static List<byte[]> aidList = new ArrayList<byte[]>();
	/**
	 * 0 means no channel is open. An open channel is reused by every read until closeChannel.
	 */
	static int channel = 0;
	static {
		// Each length is the EF size in bytes and becomes P3 of the read; the response is hex, two
		// characters per byte plus four for SW1 SW2. For example, 98 bytes give 196 + 4 = 200
		// characters, the minimum readEFMipUpp accepts. Likewise 7 gives 18, 5 gives 14, 3 gives
		// 10 and 1 gives 6, matching the other callers' length checks.
		map.put("6F4D",new EFStructure("6F4D", true, 98));
		map.put("6F5A", new EFStructure("6F5A", true, 7));
		map.put("6F28", new EFStructure("6F28", false, 5));
		map.put("6F55", new EFStructure("6F55", true, 3));
		map.put("6F2C", new EFStructure("6F2C", true, 1));
	}

	/**
	 * The first read opens the channel. An exception skips the remaining reads, but the channel is
	 * still closed.
	 */
	public static void readCSIM() {
		try {
			readProfileNAI();
			readProfileHomeAddress();
			readProfilePriHaAddr();
			readProfileSecHaAddr();
			readProfileRevTunPref();
			readProfileHaSpi();
			readProfileAaaSpi();
			readACCOLC();
			readSCM();
			readHomeSID();
			readHomeNID();
			readPRLVersion();
		}catch(Exception ex){
			Log.e(TAG,"readCSIM exception");
		}
		closeChannel();
		return;
	}

	/**
	 * Reads records of 2F00 under 3F00 from record 1 upward until a read fails or returns fewer
	 * than 24 bytes. Each AID is the 16 bytes at offset 4. Runs only while the list is empty.
	 */
	private static void getAIDFromSim() {
		if (aidList.size() == 0)
		{
			byte[] cmd = new byte[5];

			System.arraycopy(cmd_read_record, 0, cmd, 0, 5);
			while(true) {
				byte[] result = simIOExchange(0x2F00, "3F00", cmd);
				if (result != null && result.length >= 24) {
					byte[] aid = new byte[16];
					System.arraycopy(result, 4, aid, 0, 16);
					aidList.add(aid);
					// cmd[2] is P1, the record number, so the next pass reads the next record.
					cmd[2]++;
				}
				else {
					break;
				}
			}
		}
	}

	public static String readProfileNAI() {
		if (!TextUtils.isEmpty(NAI)){
			return NAI;
		}else{
			readEFMipUpp();
			return NAI;
		}
	}

	public static String readProfileHomeAddress() {
		if (!TextUtils.isEmpty(HOME_ADDRESS)){
			return HOME_ADDRESS;
		}else{
			readEFMipUpp();
			return HOME_ADDRESS;
		}
	}

	public static String readProfilePriHaAddr() {
		if (!TextUtils.isEmpty(PRI_HA_ADDR)){
			return PRI_HA_ADDR;
		}else{
			readEFMipUpp();
			return PRI_HA_ADDR;
		}
	}

	public static String readProfileSecHaAddr() {
		if (!TextUtils.isEmpty(SEC_HA_ADDR)){
			return SEC_HA_ADDR;
		}else{
			readEFMipUpp();
			return SEC_HA_ADDR;
		}
	}

	/**
	 * REV_TUN_PREF has no empty state, so NAI, set by the same parse, serves as the cache marker.
	 */
	public static boolean readProfileRevTunPref() {
		if (!TextUtils.isEmpty(NAI)){
			return REV_TUN_PREF;
		}else{
			readEFMipUpp();
			return REV_TUN_PREF;
		}
	}

	public static String readProfileHaSpi() {
		if (!TextUtils.isEmpty(HA_SPI)){
			return HA_SPI;
		}else{
			readEFMipUpp();
			return HA_SPI;
		}
	}
	public static String readProfileAaaSpi() {
		if (!TextUtils.isEmpty(AAA_SPI)){
			return AAA_SPI;
		}else{
			readEFMipUpp();
			return AAA_SPI;
		}
	}

	public static String readSCM() {
		if (!TextUtils.isEmpty(SCM)){
			return SCM;
		} else {
			String result = readEFFile("6F55");
			int len = result.length();
			String sw = "";
			if (len >= 10) {
				sw = result.substring(len-4, len);
				//SW1 SW2
				if ("9000".equals(sw)) { 
					SCM = HexToDecimal(result.substring(0, 2));
				}
			}
			return SCM;
		}
	}
	
	public static String readACCOLC() {
		if (!TextUtils.isEmpty(ACCOLC)){
			return ACCOLC;
		} else {
			String result = readEFFile("6F2C");
			int len = result.length();
			String sw = "";
			if (len >= 6) {
				sw = result.substring(len-4, len);
				//SW1 SW2
				if ("9000".equals(sw)) { 
					ACCOLC = HexToDecimal(result.substring(0, 2));
				}
			}
			return ACCOLC;
		}
	}

	public static String readPRLVersion() {
		if (!TextUtils.isEmpty(PRL_VERSION)){
			return PRL_VERSION;
		} else {
			String result = readEFFile("6F5A");
			int len = result.length();
			String sw = "";
			if (len >= 18) {
				sw = result.substring(len-4, len);
				//SW1 SW2
				if ("9000".equals(sw)) { 
					// Bytes 2 and 3 are taken as written, high byte first, without the byte swap
					// of HexToDecimal. For example, "0123" gives 291.
					PRL_VERSION = String.valueOf(Integer.parseInt(result.substring(4, 8), 16));
				}
			}
			return PRL_VERSION;
		}
	}

	public static String readHomeSID()
	{
		if (!TextUtils.isEmpty(HOME_SID)){
			return HOME_SID;
		} else {
			readEFCdmaHome();
			return HOME_SID;
		}
	}

	public static String readHomeNID()
	{
		if (!TextUtils.isEmpty(HOME_NID)){
			return HOME_NID;
		} else {
			readEFCdmaHome();
			return HOME_NID;
		}
	}
	/**
	 * Resetting to 0 makes the next readEFFile open a fresh channel.
	 */
	public static void closeChannel()
	{
		if (channel != 0)
		{
			closeLogicalChannel(channel);
			channel = 0;
		}
	}
	private static void readEFMipUpp()
	{
		String result = readEFFile("6F4D");
		Log.d(TAG, "readEFMipUpp result = " + result);
		int len = result.length();
		String sw = "";
		if(len >= 200) {
			sw = result.substring(len -4, len);
			if ("9000".equals(sw)) { //SW1 SW2
				parserMipUpp(result.substring(0, len - 4));
			}
		}
	}
	private static void readEFCdmaHome()
		{
			String result = readEFFile("6F28");
			int len = result.length();
			String sw = "";
			if(len >= 14) {
				sw = result.substring(len -4, len);
				//SW1 SW2
				if ("9000".equals(sw)) { 
					// SID and NID are stored least significant byte first. For example, "3412"
					// becomes "1234", which is 4660.
					HOME_SID = HexToDecimal(result.substring(0, 4));
					HOME_NID = HexToDecimal(result.substring(4, 8));
				}
			}
		}
	/**
	 * Opens a channel for each AID in turn and keeps the first one on which 6F4D can be selected.
	 * Returns 0 when none works.
	 */
	private static int openChannel() {
		byte[] aid;

		getAIDFromSim();

		for (int i = 0; i < aidList.size(); ++i) {
			aid = aidList.get(i);

			int currentChannel = openLogicalChannel(aid);
			if (currentChannel != 0){
				// The class byte carries the logical channel number in its low two bits, which
				// covers channels 0 to 3 only.
				String result = iccTransmitApduLogicalChannel(currentChannel, currentChannel & 0x03, cmd_select_file, getEFPath("6F4D"));
				int len = result.length();
				String sw1 = len >= 4 ? result.substring(len-4, len - 2) : "";
				// SW1 61 (more data) or 90 (success) counts as a working channel; any other
				// channel, or a failed or short answer, is closed before trying the next AID.
				if ("61".equals(sw1) || "90".equals(sw1)){
					return currentChannel;
				}
				closeLogicalChannel(currentChannel);
			}
		}
		return 0;
	}

	/**
	 * Returns "" when no channel opens or a transmit fails, the select response when the select
	 * fails, otherwise the read response. Callers check the length and the trailing 9000.
	 */
	private static String readEFFile(String efid)
	{
		String result;
		String sw1 = "";
		byte[] cmd = new byte[5];
		int currentChannel;

		if(channel == 0){
			currentChannel = openChannel();
			if (currentChannel != 0){
				channel = currentChannel;
			}
			else{
				return "";
			}
		}
		else{
			currentChannel = channel;
		}

		result = iccTransmitApduLogicalChannel(currentChannel, currentChannel & 0x03, cmd_select_file, getEFPath(efid));
		int len = result.length();
		// On a failed or short response sw1 stays "", so no read is sent.
		if (len >= 4) { 
			sw1 = result.substring(len-4, len -2);
		}
		//SW1 SW2
		if ("61".equals(sw1) || "90".equals(sw1)) {

			EFStructure ef = map.get(efid);
			if (ef.isTransparent) {
				System.arraycopy(cmd_read_binary, 0, cmd, 0, 5);
			}
			else {
				System.arraycopy(cmd_read_record, 0, cmd, 0, 5);
			}
			// The byte is masked back to 0..255 when sent, so sizes up to 255 work.
			cmd[4] = ef.length;
			result = iccTransmitApduLogicalChannel(currentChannel, currentChannel & 0x03, cmd, "");
		}

		return result;
	}

	/**
	 * The five EFs read here are selected by the path 7FFF plus the EF id; any other id is passed
	 * unchanged.
	 */
	private static String getEFPath(String efid) {
		if (efid.equals("6F4D") ||
				efid.equals("6F5A") ||
				efid.equals("6F28") ||
				efid.equals("6F55") ||
				efid.equals("6F2C") 
		   ) {
			return "7FFF" + efid;
		}
		return efid;
	}
	private static int openLogicalChannel(byte[] aid) {
		final ITelephony mPhone = ITelephony.Stub.asInterface(ServiceManager.getService("phone"));
		try {
			IccLogicalChannelRequest req = new IccLogicalChannelRequest();
			req.subId = SubscriptionManager.getDefaultSubscriptionId();
			req.aid = ByteArrayToString(aid, 0);
			IccOpenLogicalChannelResponse res = mPhone.iccOpenLogicalChannel(req);
			if (res.getStatus() == IccOpenLogicalChannelResponse.STATUS_NO_ERROR) {
				return res.getChannel();
			}
		} catch (Exception e) {
			Log.e(TAG, "Open channel fail!");
		}
		return 0;
	}
	private static boolean closeLogicalChannel(int cha) {
		final ITelephony mPhone = ITelephony.Stub.asInterface(ServiceManager.getService("phone"));
		try {
			IccLogicalChannelRequest req = new IccLogicalChannelRequest();
			req.subId = SubscriptionManager.getDefaultSubscriptionId();
			req.channel = cha;
			return mPhone.iccCloseLogicalChannel(req);
		} catch (Exception e) {
			Log.e(TAG, "Close Channel fail!");
			return false;
		}
	}

	/**
	 * Adding 0x100 forces two lowercase hex digits per byte. For example, 0x0A becomes "10a", then
	 * "0a".
	 */
	private static String ByteArrayToString(byte[] b, int start) {
		StringBuffer s = new StringBuffer();
		for (int i = start; i < b.length; i++) {
			s.append(Integer.toHexString((b[i] & 0xFF) + 0x100).substring(1));
		}
		return s.toString();
	}

	/**
	 * Reverses byte order only for inputs longer than one byte. Input must have an even length,
	 * and more than eight hex digits overflow parseInt.
	 */
	private static String HexToDecimal(String s) {
		//Change to little endian
		if (s == null) return null;
		StringBuffer d = new StringBuffer();
		int l = s.length();
		Log.e(TAG, "Input String: " + s);
		if (l > 2) {
			for (int i = 0; i < l; i = i + 2) {
				d.append(s.substring(l - i - 2, l - i));
			}
			s = d.toString();
		}

		Log.e(TAG, "Converted String: " + s);
		int i = Integer.parseInt(s, 16);
		return String.valueOf(i);
	}

	/**
	 * cmd[0] is ignored; the class comes from cls. Only the four listed INS values pass. Any
	 * failure returns "", which callers read as a response too short to carry SW1 SW2.
	 */
	private static String iccTransmitApduLogicalChannel(int cha, int cls, byte[] cmd, String data) {
		final ITelephony mPhone = ITelephony.Stub.asInterface(ServiceManager.getService("phone"));
		try {
			int ins, p1, p2, p3;
			p1 = 0x00FF&cmd[2];
			p2 = 0x00FF&cmd[3];
			p3 = 0x00FF&cmd[4];
			switch (cmd[1]) {
				case (byte) 0xC0: ins = 0xC0; break;
				case (byte) 0xB2: ins = 0xB2; break;
				case (byte) 0xB0: ins = 0xB0; break;
				case (byte) 0xA4: ins = 0xA4; break;
				default:
					  throw new Exception("Unknown TransmitApdu command");
			}
			return mPhone.iccTransmitApduLogicalChannel(SubscriptionManager.getDefaultSubscriptionId(), cha, cls, ins, p1, p2, p3, data);
		} catch (Exception e) {
			Log.e(TAG, "iccTransmitApduLogicalChannel fail! ");
			return "";
		}
	}
	/**
	 * Accepts only the two read instructions and returns null on any failure.
	 */
	private static byte[] simIOExchange(int fileID, String filePath, byte[] cmd) {
		final ITelephony mPhone = ITelephony.Stub.asInterface(ServiceManager.getService("phone"));
		try {
			int ins, p1, p2, p3;
			p1 = 0x00FF&cmd[2];
			p2 = 0x00FF&cmd[3];
			p3 = 0x00FF&cmd[4];
			switch (cmd[1]) {
				case (byte) 0xB2: ins = 0xB2; break;
				case (byte) 0xB0: ins = 0xB0; break;
				default:
					  throw new Exception("Unknown SIMIO command");
			}
			return mPhone.iccExchangeSimIO(SubscriptionManager.getDefaultSubscriptionId(), fileID, ins, p1, p2, p3, filePath);
		} catch (Exception e) {
			Log.e(TAG, "simIOExchange fail! ");
			return null;
		}
	}

	/**
	 * The length is stored as a byte, so sizes above 127 read as negative until masked.
	 */
	static class EFStructure {
		public String ef;
		public boolean isTransparent;
		public byte length;

		public EFStructure(String ef, boolean isTransparent, int length) {
			this.ef = ef;
			this.isTransparent = isTransparent;
			this.length = (byte) length;
		}
	}

	/**
	 * Array lengths are field widths in bits, not bytes. Only .length is ever read; the contents
	 * stay unused.
	 */
	static class MipUppEfFields {
		public static byte[] length_of_block_field = new byte[8];
		public static byte[] retry_info_incl_field = new byte[1];
		public static byte[] max_num_retry_field = new byte[2];
		public static byte[] retry_timeout_field = new byte[3];
		public static byte[] rereg_threshold_field = new byte[6];
		public static byte[] num_nai_field = new byte[4];

		public static byte[] nai_entry_index_field = new byte[4];
		public static byte[] nai_length_field = new byte[8];
		public static byte[] tunnel_bit_field = new byte[1];
		public static byte[] home_addr_field = new byte[32];
		public static byte[] primary_ha_field = new byte[32];
		public static byte[] secondary_ha_field = new byte[32];
		public static byte[] mn_aaa_auth_algo_field = new byte[4];
		public static byte[] mn_aaa_spi_indicator_field = new byte[1];
		public static byte[] mn_aaa_spi_field = new byte[32];
		public static byte[] mn_ha_auth_algo_field = new byte[4];
		public static byte[] mn_ha_spi_indicator_field = new byte[1];
		public static byte[] mn_ha_spi_field = new byte[32];
	}

	/**
	 * The first pass walks every NAI entry only to record where each profile index starts. The
	 * second pass decodes profile 0 alone. Returns false when an index is 16 or more, or when
	 * profile 0 is absent.
	 */
	private static boolean parserMipUpp(String buffer) {
		int src_bit_count = 0;
		int num_nai = 0;
		int nai_count = 0;
		int profile_number = 0;

		byte[] mipuppByteBuffer = convertStringToBytes(buffer);
		int[] nvruim_mip_profile_bit_index = new int[16];

		// length_of_block takes the 8 bits of byte 0, so retry_info_incl is bit 8 of the buffer,
		// the top bit of byte 1.
		if (((mipuppByteBuffer[1] & 0x80)>>7) > 0) {
			src_bit_count = MipUppEfFields.length_of_block_field.length +
				MipUppEfFields.retry_info_incl_field.length +
				MipUppEfFields.max_num_retry_field.length +
				MipUppEfFields.retry_timeout_field.length +
				MipUppEfFields.rereg_threshold_field.length +
				MipUppEfFields.num_nai_field.length;

			// With retry info present, num_nai starts at bit 8+1+2+3+6 = 20 and the first NAI
			// entry at bit 24. Without it, num_nai starts at bit 9 and entries start at bit 13.
			num_nai = b_unpackb(mipuppByteBuffer,
					MipUppEfFields.length_of_block_field.length +
					MipUppEfFields.retry_info_incl_field.length +
					MipUppEfFields.max_num_retry_field.length +
					MipUppEfFields.retry_timeout_field.length +
					MipUppEfFields.rereg_threshold_field.length,
					MipUppEfFields.num_nai_field.length);
		}
		else {
			/* No retry information stored */
			src_bit_count = MipUppEfFields.length_of_block_field.length +
				MipUppEfFields.retry_info_incl_field.length +
				MipUppEfFields.num_nai_field.length;

			num_nai = b_unpackb(mipuppByteBuffer,
					MipUppEfFields.length_of_block_field.length+
					MipUppEfFields.retry_info_incl_field.length,
					MipUppEfFields.num_nai_field.length);
		}

		// 0xFFFF marks a profile index with no entry.
		for (int i = 0; i < 16; ++i) nvruim_mip_profile_bit_index[i] = 0xFFFF;

		while (nai_count < num_nai) {
			// profile number is used as the table index. This nai_entry_index, profile_number,
			// is then used as a reference to the mip profile
			profile_number = b_unpackb(mipuppByteBuffer,
					src_bit_count,
					MipUppEfFields.nai_entry_index_field.length);

			/* profile number is used as the table index. This nai_entry_index, profile_number,
			 * is then used as a reference to the mip profile
			 */
			if (profile_number >= 16){
				/* Invalid Profile#, which will cause out of bounds access to the table. */
				return false;
			}

			// The stored offset points at the entry's index field, which the second pass skips
			// again.
			nvruim_mip_profile_bit_index[profile_number] = src_bit_count;

			src_bit_count += MipUppEfFields.nai_entry_index_field.length;

			int nai_length = b_unpackb(mipuppByteBuffer,
					src_bit_count,
					MipUppEfFields.nai_length_field.length);

			/* src_bit_count += NAI_LENGTH_FIELD and inc by the # of bits used for the nai.
			 * The preceeding field is always bytes
			 */

			src_bit_count += MipUppEfFields.nai_length_field.length +
				nai_length*8 +
				MipUppEfFields.tunnel_bit_field.length +
				MipUppEfFields.home_addr_field.length +
				MipUppEfFields.primary_ha_field.length +
				MipUppEfFields.secondary_ha_field.length +
				MipUppEfFields.mn_aaa_auth_algo_field.length;

			// The AAA SPI follows only when its indicator bit is set. The HA auth algo field comes
			// next either way, so it is added in both branches.
			if (b_unpackb(mipuppByteBuffer,
					src_bit_count,
					MipUppEfFields.mn_aaa_spi_indicator_field.length) > 0) {
				src_bit_count += MipUppEfFields.mn_aaa_spi_indicator_field.length +
					MipUppEfFields.mn_aaa_spi_field.length +
					MipUppEfFields.mn_ha_auth_algo_field.length;
			}
			else {
				src_bit_count += MipUppEfFields.mn_aaa_spi_indicator_field.length +
					MipUppEfFields.mn_ha_auth_algo_field.length ;
			}
			if (b_unpackb(mipuppByteBuffer,
					src_bit_count,
					MipUppEfFields.mn_ha_spi_indicator_field.length) > 0) {
				src_bit_count += MipUppEfFields.mn_ha_spi_indicator_field.length +
					MipUppEfFields.mn_ha_spi_field.length;
			}
			else{
				src_bit_count += MipUppEfFields.mn_ha_spi_indicator_field.length;
			}
			++nai_count;
		   }
		// Now read out the contents. We are assuming that the UIM is a postive DB
		// Start at Default Profile
		profile_number = 0;
		if (nvruim_mip_profile_bit_index[profile_number] != 0xFFFF) {
			/* Move past the profile number */
			src_bit_count = nvruim_mip_profile_bit_index[profile_number]+
				MipUppEfFields.nai_entry_index_field.length;
			// Get NAI_Length i.e. length in bytes
			int nai_length = b_unpackb(mipuppByteBuffer,
					src_bit_count,MipUppEfFields.nai_length_field.length);
			/* If the NAI is longer than the maximum length we will return,
			 * truncate it.
			 */
			int nai_length_shortend = nai_length;
			// The copy is capped at 71 bytes, but the skip below uses the full nai_length so later
			// fields stay aligned.
			if (nai_length >= 72 ) {
				nai_length_shortend = 71;
			}
			/* Move past the length field */
			src_bit_count += MipUppEfFields.nai_length_field.length;
			byte[] nai = new byte[nai_length_shortend];
			b_copy(mipuppByteBuffer, src_bit_count, nai, 0, nai_length_shortend*8);
			NAI = new String(nai);
			/* Skip past the full NAI data */
			src_bit_count += nai_length*8;
			if (b_unpackb(mipuppByteBuffer,
						src_bit_count,
						MipUppEfFields.tunnel_bit_field.length) > 0) {
				REV_TUN_PREF = true;
			}
			else{
				REV_TUN_PREF = false;
			}
			src_bit_count += MipUppEfFields.tunnel_bit_field.length;
			long home_address = 0;
			home_address = b_unpackd(mipuppByteBuffer,
					src_bit_count,
					MipUppEfFields.home_addr_field .length);
			HOME_ADDRESS = longToIp(home_address);
			src_bit_count += MipUppEfFields.home_addr_field.length;
			long pri_ha_addr = 0;
			pri_ha_addr = b_unpackd(mipuppByteBuffer,
					src_bit_count,
					MipUppEfFields.primary_ha_field .length);
			PRI_HA_ADDR = longToIp(pri_ha_addr);
			src_bit_count += MipUppEfFields.primary_ha_field.length;
			long sec_ha_addr = 0;
			sec_ha_addr = b_unpackd(mipuppByteBuffer,
					src_bit_count,
					MipUppEfFields.secondary_ha_field .length);
			SEC_HA_ADDR = longToIp(sec_ha_addr);
			src_bit_count += MipUppEfFields.secondary_ha_field.length +
				MipUppEfFields.mn_aaa_auth_algo_field.length;
			long buff_temp = 0;
			if (b_unpackb(mipuppByteBuffer,
						src_bit_count,
						MipUppEfFields.mn_aaa_spi_indicator_field.length) > 0) {
				src_bit_count += MipUppEfFields.mn_aaa_spi_indicator_field.length ;

				buff_temp = b_unpackd(mipuppByteBuffer,
						src_bit_count,
						MipUppEfFields.mn_aaa_spi_field.length);
				AAA_SPI = Long.toString(buff_temp);
				src_bit_count += MipUppEfFields.mn_aaa_spi_field.length;
			}
			else {
				src_bit_count += MipUppEfFields.mn_aaa_spi_indicator_field.length;
			}
			src_bit_count += MipUppEfFields.mn_ha_auth_algo_field.length;
			if (b_unpackb(mipuppByteBuffer, src_bit_count, MipUppEfFields.mn_ha_spi_indicator_field.length) >0 ) {
				src_bit_count += MipUppEfFields.mn_ha_spi_indicator_field.length;
				buff_temp = b_unpackd(mipuppByteBuffer,
						src_bit_count,
						MipUppEfFields.mn_ha_spi_field.length);
				HA_SPI = Long.toString(buff_temp);
				src_bit_count += MipUppEfFields.mn_ha_spi_field.length;
			}
			else {
				src_bit_count += MipUppEfFields.mn_ha_spi_indicator_field.length;
			}
		}
		else{
			/* The default profile has not been set. or positive DB is not in EF */
			return false;
		}
		return true;
	}
	private static String longToIp(long ipaddress) {
		StringBuffer sb = new StringBuffer("");
		// 直接右移24位
		sb.append(String.valueOf((ipaddress >>> 24)));
		sb.append(".");
		// 将高8位置0，然后右移16位
		sb.append(String.valueOf((ipaddress & 0x00FFFFFF) >>> 16));
		sb.append(".");
		// 将高16位置0，然后右移8位
		sb.append(String.valueOf((ipaddress & 0x0000FFFF) >>> 8));
		sb.append(".");
		// 将高24位置0
		sb.append(String.valueOf((ipaddress & 0x000000FF)));
		return sb.toString();
	}
	/**
	 * A trailing odd character is ignored. Non-hex text throws.
	 */
	static byte[] convertStringToBytes(String mipuppBuffer) {
		int len = mipuppBuffer.length() / 2;
		byte[] b = new byte[len];
		for (int i = 0; i < len; i++) {
			byte value = (byte)Integer.parseInt(mipuppBuffer.substring(i * 2, i * 2 + 2), 16);
			b[i] = value;
		}
		return b;
	}

	/**
	 * Keeps width bits starting offset bits below the MSB. For example, MASK(3, 2, 0xFF) gives
	 * (0xFF<<5)&0xFF = 0xE0, then >>2 = 0x38. Width 8 is special-cased because 8 % 8 = 0 would
	 * give an empty mask.
	 */
	static int MASK(int width, int offset, byte data) {
		if (width == 8) return data&0xFF;
		return (((0xFF<<(8-width % 8)) & 0xFF) >> offset) & data & 0xFF;
	}

	/**
	 * A negative shift means a left shift; either way the result is cut to 8 bits.
	 */
	static int MASK_AND_SHIFT(int width, int offset, int shift, byte data) {
		if (shift < 0)
			return (MASK(width, offset, data) << (-shift))&0xFF;
		else
			return MASK(width, offset, data) >> shift & 0xFF;
	}

	/**
	 * Reads len bits MSB-first starting at bit pos; len must be at most 8. For example, pos 20,
	 * len 4 gives byte 2, bitOff 4, rshift 0, so the else branch returns the low nibble.
	 */
	private static int b_unpackb(byte[] src, int pos, int len) {
		int newPos = pos / 8;
		int bitOff = pos % 8;
		int rshift = 8 - (bitOff + len);
		int result;

		if (rshift > 0) {
			result = MASK_AND_SHIFT(len, bitOff, rshift, src[newPos]);
		}
		else {
			result = MASK(8-bitOff, bitOff, src[newPos]);
			newPos += 1;

			int rest = len - (8-bitOff);
			if (rest > 0)
				result = ((result << rest) | (((src[newPos]&0xFF) >> (8-rest)) & 0xFF)) & 0xFF;
		}

		return result;
	}

	/**
	 * Like b_unpackb but for up to 64 bits, whole middle bytes taken one at a time. The 32-bit
	 * address and SPI fields come through here.
	 */
	private static long b_unpackd(byte[] src, int pos, int len) {
		int newPos = pos / 8;
		int bitOff = pos % 8;
		int rshift = 8 - (bitOff + len);
		long result;

		if (rshift > 0) {
			result = MASK_AND_SHIFT(len, bitOff, rshift, src[newPos]) & 0xFF;
		}
		else {
			result = MASK(8-bitOff, bitOff, src[newPos]) & 0xFF;
			newPos += 1;

			int rest = len - (8-bitOff);

			while (rest >= 8) {
				result = ((result << 8) | (src[newPos]&0xFF)) & 0xFFFFFFFFFFFFFFFFL;
				newPos += 1;
				rest -= 8;
			}
			if (rest > 0)
				result = ((result << rest) | (((src[newPos]&0xFF) >> (8-rest)) & 0xFF)) & 0xFFFFFFFFFFFFFFFFL;
		}

		return result;
	}

	/**
	 * Copies len bits from src bit spos to dst bit dpos, keeping the dst bits outside that range.
	 * Here it is only called with dpos 0 and len a multiple of 8.
	 */
	private static void b_copy(byte[] src, int spos, byte[] dst, int dpos, int len) {
		int src_len, srcBit, dst_len, dst_bit, bit_shift, this_val, align_length = 0;

		if (len == 0) return;

		src_len = spos / 8;
		srcBit = spos % 8;
		dst_len = dpos / 8;
		dst_bit = dpos % 8;
		bit_shift = dst_bit - srcBit;

		/* Set this_val to the current byte from the destination buffer */
		this_val = (dst_bit == 0) ? 0x00 : (MASK(dst_bit, 0, dst[dst_len])&0xFF);

		/* Check to see if srcBit is zero */
		if (srcBit != 0) {

			int this_len;

			/* We can't byte align until srcBit is zero */
			align_length = ((8 - srcBit) > len) ? len : (8 - srcBit);

			/* Depending on the bit_shift, we may need to read a new
			 * dst_len. This only happens if (align_length + dst_bit) > 8
			 */
			if ((dst_bit + align_length) <= 8) {

				this_val |= MASK_AND_SHIFT(align_length, srcBit, bit_shift, src[src_len]);

				/* Are we done */
				if (align_length == len) {

					if ((this_len = 8-(align_length+dst_bit)) != 0)
					{
						this_val |= MASK(this_len, (align_length+dst_bit), dst[dst_len]);
					}
					dst[dst_len++] = (byte)this_val;
					return;
				}
				else {
					/* Check to see if there is still source data to read */
					len -= align_length;
					if (len == 0) {
						dst[dst_len++] = (byte)this_val;
						return;
					}

					/* Check to see if the destination buffer needs to be written to */
					if ((dst_bit+align_length) == 8) {
						dst[dst_len++] = (byte)this_val;
						this_val = 0;
					}

					/* Ensure bitshift isn't negative */
					bit_shift = (bit_shift + 8) % 8;
				}
			}
			else {
				/* If dst_bit + align_length > 8, this means we are about to cross
				 * a byte (dst_len) boundary
				 */

				/* Write the bit shifted data and any data which is protected to dst[dst_len] */
				dst[dst_len++] = (byte)
					(this_val | MASK_AND_SHIFT(8-dst_bit, srcBit, bit_shift, src[src_len]));

				/* Now setup this_val for the next dst[dst_len] */
				align_length -= (8-dst_bit);
				len -= (8-dst_bit);
				this_val = MASK_AND_SHIFT(align_length, (8-bit_shift), (bit_shift-8), src[src_len]);

				/* Is there any data left to be read */
				len -= align_length;

				if (len == 0) {
					/* Write the last partial byte to dest */
					if ((this_len = 8-align_length) != 0)
					{
						this_val |= MASK(this_len, align_length, dst[dst_len]);
					}
					dst[dst_len++] = (byte)this_val;
					return;
				}
				/* Still some data left to read and write */
			}
			/* Increment the source buffer for the next iteration */
			src_len++;
		}

		/* Okay so once we get here, we may have data completely setup for
		 * destination buffer, srcBit should be zero and len > 0. So we
		 * will just bit shift src −> dst. Note that although the bitshift
		 * is specified, the bit_shift should yield a left shift which is
		 * equivalent of modding by 8.
		 */

		/* A few cases to consider. If this_val != 0, we have some packed data
		 * which needs to be written to dst. If this_val == 0, we can process the bytes
		 * using bit_shift, if bit_shift != 0 or use the faster memcpy algo
		 */
		if (bit_shift == 0) {
			/* Even when shift == 0, this_val will have data. If
			 * this_val has data lets go through the algo
			 */
			while (len >= 8) {
				dst[dst_len++] = src[src_len++];
				len -= 8;
			}

			/* If we have any bit/bytes left ... */
			if (len == 0)
				return;
		}
		else {
			while (len >= 8) {
				dst[dst_len++] = (byte)
					(this_val | MASK_AND_SHIFT(8-bit_shift, 0, bit_shift, src[src_len]));

				this_val = MASK_AND_SHIFT(bit_shift, (8-bit_shift), (bit_shift-8), src[src_len++]);
				len -= 8;
			}
		}

		/* Okay by now we have bytes which need to be written, and they may be packed into this_val.
		 * This is the data for the dst[dst_len] byte. The value of len here is less than 8 as
		 * well as the leftover src data (at dst[dst_len+1] if we aren't doing this byte aligned.
		 */
		if(len == 0) {
			dst[dst_len] = (byte)
				(this_val | MASK(8-bit_shift, bit_shift, dst[dst_len]));
			dst_len++;
		}
		else if(len <= (8-bit_shift)) {
			this_val |= MASK_AND_SHIFT(len, 0, bit_shift, src[src_len]);

			int this_len;
			if ((this_len=8-bit_shift-len) != 0)
				this_val |= MASK(this_len, (8-this_len), dst[dst_len]);

			dst[dst_len++] = (byte)this_val;
		}
		else {
			this_val |= MASK_AND_SHIFT(8-bit_shift, 0, bit_shift, src[src_len]);
			dst[dst_len++] = (byte)this_val;

			len -= (8-bit_shift);

			/* We use the src_len because we are attempt to pull out the data for the 
			 * last dst[dst_len] byte. We have "len" number of bits and a MASK/right_shift
			 * within src_len. We know that this_val should be set to zero. And the left
			 * padding is equal to the src_len packed data.
			 */
			this_val = MASK_AND_SHIFT(len, (8-bit_shift), (bit_shift-8), src[src_len]);

			/* Set up the left most bits to be protected */
			this_val |= MASK((8-len), len, dst[dst_len]);
			dst[dst_len++] = (byte)this_val;
		}
		return;
	}

};
